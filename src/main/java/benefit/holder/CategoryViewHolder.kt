/*
 * Renders one category chip in a benefits list. bind sets the localized title and the selection
 * state. setSelected later flips only the selection flag, so an adapter can update the highlight
 * without resolving the text again. Holders are built only through the companion's create.
 */
package benefit.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBenefitCategoryBinding
import appstate.AppContextHolder
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.id.R

class CategoryViewHolder private constructor(private val binding: ItemBenefitCategoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(category: EnumOrderCategory, isSelected: Boolean) {
        // The when is an expression over the enum, so a new constant stops compilation until it is
        // given a title here.
        val title = when (category) {
            EnumOrderCategory.ALL_CATEGORIES -> {
                AppContextHolder.getContext().getString(R.string.benefits_all_category)
            }
            EnumOrderCategory.PHONE_CREDIT -> {
                AppContextHolder.getContext().getString(R.string.benefits_phone_credit)
            }
            EnumOrderCategory.DATA_PLAN -> {
                AppContextHolder.getContext().getString(R.string.benefits_data_plan)
            }
        }
        binding.title = title
        binding.enabled = isSelected
    }

    fun setSelected(isSelected: Boolean) {
        binding.enabled = isSelected
    }

    companion object CategoryViewHolderFactory {
        fun create(parent: ViewGroup): CategoryViewHolder {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            val binding = DataBindingUtil.inflate<ItemBenefitCategoryBinding>(
                LayoutInflater.from(parent.context), R.layout.item_benefit_category, parent, false
            )
            return CategoryViewHolder(binding)
        }
    }
}
