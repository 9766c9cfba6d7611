/*
 * Shows a list of KYC fields in a RecyclerView and collects the user's answers into those same
 * field objects. Editable fields that are not type 6 get a text input row, and its watcher writes
 * every edit into the field's value. All other fields, including editable type 6 dates, get an
 * info row, and a type 6 row opens a date picker that stores the chosen day as a yyyyMMdd-shaped
 * number string. After each edit or date pick the adapter rechecks the whole list and tells the
 * listener whether every editable field now has a value.
 */
package app.kyc;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.dalnezo.auth.password.model.bean.KycFieldsBean;
import com.dalveren.ui.component.input.PInput;

import com.dalveren.foody.driver.id.R;
import app.log5.SppLog;
import widget.InfoItemView;
import ui.dialog.DatePickerDialog2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KycFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host fragment; it supplies the Context for date formatting and the child fragment manager
     * that shows the picker dialog.
     */
    public Fragment fragment;
    /**
     * The list is held by reference, so edits are written straight into the caller's bean objects.
     * It starts empty so the item count works before setFields is called.
     */
    public List<KycFieldsBean> fields = new ArrayList<>();

    public CompletionListener callback;

    public KycFieldsAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFields(List<KycFieldsBean> fields) {
        // A null list is ignored and the fields shown before stay in place.
        if (fields == null){
            return;
        }
        this.fields = fields;
        notifyDataSetChanged();
    }

    /**
     * Complete means no editable field has an empty or null value. Read-only fields never block
     * completion, and an empty list counts as complete. Without a listener nothing is computed.
     */
    public final void checkCompleted() {
        if (callback != null) {
            boolean completed = true;
            for (KycFieldsBean field : fields) {
                if (field.editable && TextUtils.isEmpty(field.value)) {
                    completed = false;
                    break;
                }
            }
            callback.onCompletionChanged(completed);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 comes from getItemViewType for editable non-date fields; every other field
        // gets a full-width InfoItemView built in code.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyc_input_item, parent, false);
        } else {
            view = new InfoItemView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ItemHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KycFieldsBean field = fields.get(position);
        View itemView = holder.itemView;
        // Dispatches on the actual view class rather than the view type, so the row's view decides
        // which binder runs.
        if (itemView instanceof PInput) {
            bindInputItem(holder, field);
        } else if (itemView instanceof InfoItemView) {
            bindTextItem(holder, field);
        }
    }

    public final void bindTextItem(RecyclerView.ViewHolder holder, KycFieldsBean kycFieldsBean) {
        InfoItemView itemView = (InfoItemView) holder.itemView;
        itemView.setItemTitle(kycFieldsBean.field_name);
        // type 6 holds a yyyyMMdd date chosen from a picker
        if (kycFieldsBean.type == 6) {
            itemView.setItemDesc(formatDate(kycFieldsBean.value));
            itemView.setArrowIconVis(true);
            bindDateItem(holder, kycFieldsBean, itemView);
        } else {
            itemView.setItemDesc(kycFieldsBean.value);
            itemView.setArrowIconVis(false);
            // Rows are recycled and may still carry a date picker listener from an earlier bind,
            // so it is cleared here.
            itemView.setOnClickListener(null);
        }
    }

    public final void bindInputItem(RecyclerView.ViewHolder holder, KycFieldsBean field) {
        PInput holder2 = (PInput) holder.itemView;
        holder2.setTitle(field.field_name);
        holder2.setInputTextHint(field.prompt);
        holder2.setInputTextType(0);
        applyInputType(field, holder2);
        ItemHolder2 itemHolder = (ItemHolder2) holder;
        // Views are recycled, so the watcher left from the previous bind must come off before
        // setText. Otherwise the new text would be written into the previous row's field and
        // trigger a completion check.
        if (itemHolder.watcher != null) {
            holder2.getInputEt().removeTextChangedListener(itemHolder.watcher);
        }
        holder2.getInputEt().setText(field.value);
        // The watcher is added only after setText, so filling in the stored value does not count
        // as an edit.
        holder2.getInputEt().addTextChangedListener(itemHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SppLog.debug("VerifyKycParamAdapter", "[beforeTextChanged]");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SppLog.debug("VerifyKycParamAdapter", "[onTextChanged]");
            }

            @Override
            public void afterTextChanged(Editable s) {
                SppLog.debug("VerifyKycParamAdapter", "[afterTextChanged]");
                // Each change updates the bean directly, then rechecks completion across the whole
                // list.
                field.value = s.toString();
                onFieldChanged(KycFieldsAdapter.this);
            }
        });
    }

    public final void applyInputType(KycFieldsBean field, PInput holder2) {
        // Picks the soft keyboard: type 2 gives whole numbers, 3 gives numbers with a decimal
        // point, 9 gives phone digits, and any other type gives plain text.
        switch (field.type) {
            case 2:
                holder2.setInputTextInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                holder2.setInputTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 9:
                holder2.setInputTextInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                holder2.setInputTextInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public final void bindDateItem(RecyclerView.ViewHolder holder, KycFieldsBean kycFieldsBean, InfoItemView itemView) {
        itemView.setBackgroundColor(Color.WHITE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. Calendar.MONTH is zero-based, so 1 is added to
                // pass a 1-based month.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog2()
                        .setTitleResId(R.string.datePickerTitle)
                        .setConfirmResId(R.string.datePickerConfirm)
                        .setMode(1)
                        .setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
                        .setListener(new DatePickerDialog2.DateSetListener() {
                            @Override
                            public void onDateSet(@NonNull DialogFragment dialog, int year, int month, int monthday) {
                                SppLog.info("VerifyKycParamAdapter", "year = " + year + ", month = " + month + ", day = " + monthday);
                                // Packs the chosen day as year times 10000 plus month times 100
                                // plus day, giving the yyyyMMdd shape that formatDate splits apart
                                // again.
                                kycFieldsBean.value = String.valueOf(year * 10000 + month * 100 + monthday);
                                // Rebinds this row so its description shows the newly formatted
                                // date.
                                notifyItemChanged(holder.getAdapterPosition());
                                onFieldChanged(KycFieldsAdapter.this);
                            }
                        })
                        .builder().setCancelOnTouchOutside(true).build()
                        .showNow(getFragment(KycFieldsAdapter.this).getChildFragmentManager(), "");
            }
        });
    }

    @NonNull
    public final String formatDate(String value) {
        String date = "";

        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            Date d = new Date();
            int day = Integer.parseInt(value);
            day %= 100;
            int temp = (Integer.parseInt(value) / 100);
            int month = temp % 100;
            int year = (temp / 100) - 1900;
            // The day is set to 1 first so that changing the year and month cannot roll over when
            // the current day is past the end of the target month.
            d.setDate(1);
            d.setYear(year);
            d.setMonth(month - 1);
            d.setDate(day);
            // Formats with the device's medium date style for the fragment's context.
            date = DateFormat.getMediumDateFormat(fragment.getContext()).format(d);
        }
        return date;
    }

    public void setCallback(CompletionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the text input row. Type 2 is used for read-only fields and for type 6
        // dates, even when they are editable.
        int type = 2;
        if (fields.get(position).editable && fields.get(position).type != 6) {
            type = 1;
        }
        return type;
    }

    public static void onFieldChanged(KycFieldsAdapter adapter) {
        adapter.checkCompleted();
    }

    public static Fragment getFragment(KycFieldsAdapter adapter) {
        return adapter.fragment;
    }

    public class ItemHolder2 extends RecyclerView.ViewHolder {

        /**
         * Remembers the watcher attached to this row's input so the next bind can remove it.
         */
        public TextWatcher watcher;

        public ItemHolder2(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface CompletionListener {
        void onCompletionChanged(boolean completed);
    }
}
