/*
 * Order category values that BenefitCategoryAdapter shows as selectable list items.
 */
package com.dalveren.foody.driver.benefit.enumtype

enum class EnumOrderCategory {
    ALL_CATEGORIES,
    PHONE_CREDIT,
    DATA_PLAN
}
