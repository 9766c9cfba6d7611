/*
 * Parcelable summary of a cancellation, passed between Android components. writeToParcel writes
 * the fields in declaration order and ParcelCreator.createFromParcel reads them back in that same
 * order, so the two must change together. Nullable Ints and the points list are prefixed with a
 * presence flag, 0 for null or 1 followed by the value, while Strings rely on Parcel's own null
 * handling.
 */
package ordercancel

import android.os.Parcel
import android.os.Parcelable

data class OrderCancelInfoBean(
    val remainingOrderNum:Int?,
    val totalIncome: String?,
    val points: List<Int>?,
    val deliverySN:String?,
    val deliveryId:String?,
    val orderId:String?,
    val storeId: String?,
    val status:Int?,
    val driverDeliveryOrderId:String?,
    val completeNum:Int?,
    val serviceType:String?,
    val cancelByDriver:Boolean,
    val surgeFee:String?
) : Parcelable {
    /**
     * No file descriptors are written, so no special contents are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: remainingOrderNum = 3 writes 1 then 3, while null writes only 0, so the reader
        // must check the flag before reading a value.
        if (remainingOrderNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(remainingOrderNum)
        }

        out.writeString(this.totalIncome)

        if (points == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The list goes out as flag 1, then its size, then each element; [5, 7] becomes 1, 2,
            // 5, 7.
            out.writeInt(points.size)
            for (`val` in points) {
                out.writeInt(`val`)
            }
        }

        out.writeString(this.deliverySN)
        out.writeString(this.deliveryId)
        out.writeString(this.orderId)
        out.writeString(this.storeId)

        if(status == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(status)
        }

        out.writeString(this.driverDeliveryOrderId)

        if(completeNum == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(completeNum)
        }

        out.writeString(this.serviceType)

        // The non-null Boolean is written as 1 or 0 with no flag; the reader treats any non-zero
        // value as true.
        out.writeInt(if(cancelByDriver) 1 else 0)
        out.writeString(this.surgeFee)
    }

    class ParcelCreator : Parcelable.Creator<OrderCancelInfoBean> {

        /**
         * Reads must mirror writeToParcel exactly; one skipped or extra read shifts every later
         * field.
         */
        override fun createFromParcel(parcel: Parcel): OrderCancelInfoBean {
            var remainingOrderNum: Int?
            val flagRemainingOrderNum = parcel.readInt()
            if (flagRemainingOrderNum == 0) {
                remainingOrderNum = null
            } else {
                remainingOrderNum = parcel.readInt()
            }
            val totalIncome = parcel.readString()

            val points: ArrayList<Int>?
            val flagPoints = parcel.readInt()
            if (flagPoints == 0) {
                points = null
            } else {
                // length comes from the parcel and sizes the ArrayList before the loop reads that
                // many ints.
                val length = parcel.readInt()
                points = ArrayList(length)
                for (i in 0 until length) {
                    points.add(parcel.readInt())
                }
            }

            val deliverySN = parcel.readString()
            val deliveryId = parcel.readString()
            val orderId = parcel.readString()
            val storeId = parcel.readString()
            val status: Int?
            val flagStatus = parcel.readInt()
            if(flagStatus == 0){
                status = null
            } else {
                status = parcel.readInt()
            }

            val driverDeliveryOrderId = parcel.readString()
            val completeNum:Int?
            val flagNum = parcel.readInt()
            if (flagNum == 0) {
                completeNum = null
            }else{
                completeNum = parcel.readInt()
            }
            val serviceType = parcel.readString()

            val cancelByDriver = parcel.readInt() != 0

            val surgeFee = parcel.readString()

            return OrderCancelInfoBean(
               remainingOrderNum,
                totalIncome, points, deliverySN, deliveryId, orderId, storeId, status, driverDeliveryOrderId,
            completeNum, serviceType, cancelByDriver, surgeFee)
        }

        override fun newArray(size: Int): Array<OrderCancelInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCancelInfoBean> = ParcelCreator()
    }
}
