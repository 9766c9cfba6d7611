/*
 * Holds one delivery order's money amounts, pickup and drop-off addresses, store, flag, distance
 * and package, read from JSON by Gson and passed between Android components as a Parcelable.
 * String and Int fields are written directly. Each nullable nested object gets a 0 or 1 marker
 * and, when present, writes its own fields inline through its writeToParcel. createFromParcel
 * reads the same sequence back and hands the parcel to each nested CREATOR, so that CREATOR reads
 * exactly what the matching writeToParcel wrote.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliverySummary(
	@field:SerializedName("income") val income: String = "",
	@field:SerializedName("collect_from_customer") val collectFromCustomer: String = "",

	@field:SerializedName("delivery_address") val deliveryAddress: DeliveryAddress? = null,
	@field:SerializedName("pickup_address") val pickUpAddress: DeliveryAddress? = null,
	@field:SerializedName("delivery_order_id") var deliveryOrderId: String = "",
	@field:SerializedName("order_id") val orderId: String = "",
	@field:SerializedName("store_id") val storeId: String = "",
	@field:SerializedName("pay_to_merchant") val payToMerchant: String = "",
	@field:SerializedName("estimate_delivered_time") val estimateDeliveredTime: String = "",
	@field:SerializedName("delivery_distance") val deliveryDistance: Int = 0,
	@field:SerializedName("store") val store: StoreSummary? = null,
	@field:SerializedName("flag") val flag: Flag? = null,
	@field:SerializedName("parking_fee") val parkingFee: String = "",
	@field:SerializedName("delivery_package") val deliveryPackages: DeliveryPackage? = null
): Parcelable{

	/**
	 * This write order is a contract with createFromParcel: moving or adding a field on only one
	 * side shifts every later read.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(income)
		parcel.writeString(collectFromCustomer)
		if (deliveryAddress == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			deliveryAddress.writeToParcel(parcel, flags)
		}
		if (pickUpAddress == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			pickUpAddress.writeToParcel(parcel, flags)
		}

		parcel.writeString(deliveryOrderId)
		parcel.writeString(orderId)
		parcel.writeString(storeId)
		parcel.writeString(payToMerchant)
		parcel.writeString(estimateDeliveredTime)
		// deliveryDistance is a non-null Int, so it is written without a presence marker.
		parcel.writeInt(deliveryDistance)
		if (store == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			store.writeToParcel(parcel, flags)
		}
		if (flag == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			flag.writeToParcel(parcel, flags)
		}
		parcel.writeString(parkingFee)
		if (deliveryPackages == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			deliveryPackages.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<DeliverySummary> {
		override fun createFromParcel(parcel: Parcel): DeliverySummary {
			val summary: DeliverySummary
			// Arguments are evaluated left to right, so the positional order below is the read
			// order. The !! assertions depend on the String fields being non-null types, which
			// writeToParcel writes as non-null strings.
			summary = DeliverySummary(
				parcel.readString()!!,
				parcel.readString()!!,
				if (parcel.readInt() == 0) null else DeliveryAddress.
				CREATOR.createFromParcel(parcel),
				if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt(),
				if (parcel.readInt() == 0) null else StoreSummary.CREATOR.createFromParcel(parcel),
				if (parcel.readInt() == 0) null else Flag.CREATOR.createFromParcel(parcel),
				parcel.readString()!!,
				if (parcel.readInt() == 0) null else DeliveryPackage.CREATOR.createFromParcel(parcel)
			)
			return summary
		}

		override fun newArray(size: Int): Array<DeliverySummary?> {
			return arrayOfNulls(size)
		}
	}


}
