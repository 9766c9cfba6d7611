/*
 * Supplies the market-specific parts of an account deletion screen: whether deletion is offered, a
 * support action, the list of requirements a driver must meet, a wallet button, the terms text and
 * a help-center jump. Every member branches on the one constant COUNTRY_CODE, so with "id" the
 * "id" branches are the ones taken. Tappable links either open the router's "/main/hybrid" route
 * with a "url" extra or, for "vn", a React Native page. The getters rebuild their values and
 * resolve resource strings on each read, so nothing is cached between calls.
 */
package com.dalveren.foody.driver.account

import android.net.Uri
import android.text.SpannableString
import app.services.SpearServiceLoader
import app.text.ClickableSpanHelper
import app.titlebar.TitleBarInfo
import account.ClickAction
import account.DeletionRequirementsUiState
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils.getResString

object AccountDeletionDiff {

  // Market this build is made for
  private const val COUNTRY_CODE = "id"

  /**
   * True only for "id" and "th"; every other code, including "my" and "vn", yields false.
   */
  val isDeletionSupported: Boolean
    get() = COUNTRY_CODE == "id" || COUNTRY_CODE == "th"

  /**
   * Each branch pairs a label with a deep-link string that embeds the help URL after "url=".
   * Uri.decode leaves these URLs as written because they contain no percent escapes. Callers must
   * handle null, which is returned for any code without a branch.
   */
  val contactSupport: ClickAction?
    get() = when {
    COUNTRY_CODE == "id" -> ClickAction(
      AppUtils.getContext().applicationContext.getString(R.string.contact_cs),
      "foody://driver/h5?url=" + Uri.decode("https://help-id.example/portal/article/72213")
    )
    COUNTRY_CODE == "my" -> ClickAction(
      AppUtils.getContext().getString(R.string.contact_cs),
        "foody://driver/h5?url=" + Uri.decode("https://help-my.example/portal/article/142708?source=2")
    )
    COUNTRY_CODE == "th" -> ClickAction(
      AppUtils.getContext().getString(R.string.account_delete_submit_quit_work_request),
      "foody://driver/h5?url=" + Uri.decode("https://help-th.example/portal/webform/e6975ede7b934b1186aa4f2dcba52083")
    )
    else -> null
  }

  /**
   * A fresh list is built on every read, and add order is display order. "id" yields five entries,
   * "my" four, "th" three and "vn" one; any other code yields an empty list.
   */
  val requirements: List<DeletionRequirementsUiState>
    get() = mutableListOf<DeletionRequirementsUiState>().apply {
    if (COUNTRY_CODE == "id") {
      // createLinkSpannable takes the full sentence and the phrase to make tappable; the lambda
      // runs only when that phrase is clicked.
      add(
        DeletionRequirementsUiState(
          ClickableSpanHelper.createLinkSpannable(
            getResString(R.string.delete_account_requirement_quite_work),
            getResString(R.string.quite_work_spannable)
          ) {
            // If getService returns null, or any builder step returns null, the ?. chain stops and
            // nothing opens, with no error shown. The empty TitleBarInfo is passed as the
            // "titleBar" parcelable.
            SpearServiceLoader.getService(IRouterService::class.java)
              ?.build("/main/hybrid")
              ?.putString("url", "https://links.example/dc-online")
              ?.putParcelable("titleBar", TitleBarInfo())
              ?.build()
          }
        )
      )

      add(
        DeletionRequirementsUiState(
          SpannableString(getResString(R.string.delete_account_requirement_wallet))
        )
      )

      add(
        DeletionRequirementsUiState(
          SpannableString(getResString(R.string.delete_account_requirement_orders))
        )
      )

      add(
        DeletionRequirementsUiState(
          SpannableString(getResString(R.string.delete_account_requirement_attribute))
        )
      )

      add(
        DeletionRequirementsUiState(
          SpannableString(getResString(R.string.delete_account_requirement_hubslot))
        )
      )
    } else if (COUNTRY_CODE == "my") {
        // Same link shape as the "id" entry, but the quit-work phrase opens a "my" help webform
        // instead of the shared online link.
        add(
            DeletionRequirementsUiState(
                ClickableSpanHelper.createLinkSpannable(
                    getResString(R.string.delete_account_requirement_quite_work),
                    getResString(R.string.quite_work_spannable)
                ) {
                    SpearServiceLoader.getService(IRouterService::class.java)
                        ?.build("/main/hybrid")
                        ?.putString("url", "https://help-my.example/portal/webform/f7bc284f13c646f8965ba91be98e24ee")
                        ?.putParcelable("titleBar", TitleBarInfo())
                        ?.build()
                }
            )
        )
        add(
            DeletionRequirementsUiState(
                SpannableString(getResString(R.string.delete_account_requirement_wallet))
            )
        )
        add(
            DeletionRequirementsUiState(
                SpannableString(getResString(R.string.delete_account_requirement_orders))
            )
        )
        // "my" uses a hubslot-settlement requirement in place of the separate attribute and
        // hubslot entries used for "id".
        add(
            DeletionRequirementsUiState(
                SpannableString(getResString(R.string.delete_account_requirement_hubslot_settlement))
            )
        )
    } else if (COUNTRY_CODE == "th") {
        // The "th" quit-work link opens the same webform URL that contactSupport embeds for "th".
        add(
            DeletionRequirementsUiState(
                ClickableSpanHelper.createLinkSpannable(
                    getResString(R.string.delete_account_requirement_quite_work),
                    getResString(R.string.quite_work_spannable)
                ) {
                    SpearServiceLoader.getService(IRouterService::class.java)
                        ?.build("/main/hybrid")
                        ?.putString("url", "https://help-th.example/portal/webform/e6975ede7b934b1186aa4f2dcba52083")
                        ?.putParcelable("titleBar", TitleBarInfo())
                        ?.build()
                }
            )
        )
        add(
            DeletionRequirementsUiState(
                SpannableString(getResString(R.string.delete_account_requirement_wallet))
            )
        )
        add(
            DeletionRequirementsUiState(
                SpannableString(getResString(R.string.delete_account_requirement_orders))
            )
        )
    } else if (COUNTRY_CODE == "vn") {
      add(
        DeletionRequirementsUiState(
          ClickableSpanHelper.createLinkSpannable(
            getResString(R.string.delete_account_requirement_quite_work),
            getResString(R.string.quite_work_spannable)
          ) {
            // Only "vn" routes through IReactService, opening a named RN page rather than a hybrid
            // URL.
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/REBORN_QUIT_WORK")
          }
        )
      )
    }
  }

  /**
   * The label depends only on the sign of the balance: 500 gives to_withdraw, while 0 or -20 gives
   * to_topup. The label is resolved even when the result is null.
   */
  fun getWalletAction(walletBalance: Long) : ClickAction? {
    val actionText = if (walletBalance > 0) {
      getResString(R.string.to_withdraw)
    } else {
      getResString(R.string.to_topup)
    }
    return when {
        // Only "th" and "my" return an action. Both point to the same RN wallet deep link,
        // whatever the balance.
        COUNTRY_CODE == "th" || COUNTRY_CODE == "my" -> {
            ClickAction(
                actionText,
                "foody://driver/rn/@shopee-rn/main/WALLET"
            )
        }
        else-> null
    }
  }

    /**
     * For "id", the inner call makes the terms phrase clickable, and addLinkSpannable then adds a
     * second clickable phrase for the resignation form to that result. Unlike the requirement
     * links, these routes set no titleBar.
     */
    fun getTermsOfServiceSpannable(): SpannableString {
        if (COUNTRY_CODE == "id") {
            return ClickableSpanHelper.addLinkSpannable(
                ClickableSpanHelper.createLinkSpannable(
                    AppUtils.getContext().getString(R.string.delete_account_terms_id_only),
                    AppUtils.getContext().getString(R.string.terms_and_conditions_spannable)
                ) {
                    SpearServiceLoader.getService(IRouterService::class.java)
                        ?.build("/main/hybrid")
                        ?.putString("url", "https://help-id.example/portal/2/article/71206")
                        ?.build()
                },
                AppUtils.getContext().getString(R.string.resignation_form_spannable)
            ) {
                SpearServiceLoader.getService(IRouterService::class.java)
                    ?.build("/main/hybrid")
                    ?.putString("url", "https://links.example/dc-online")
                    ?.build()
            }
        } else if (COUNTRY_CODE == "th") {
            return ClickableSpanHelper.createLinkSpannable(
                    AppUtils.getContext().getString(R.string.delete_account_terms),
                    AppUtils.getContext().getString(R.string.terms_and_conditions_spannable)
                ) {
                    SpearServiceLoader.getService(IRouterService::class.java)
                        ?.build("/main/hybrid")
                        ?.putString("url", "https://help-th.example/portal/2/article/101103?previousPage=secondary%20category&source=2")
                        ?.build()
                }
        }
        // Any code other than "id" or "th" gets an empty spannable with no links.
        return SpannableString("")
    }

    fun openHelpCenter() {
        // The "id" and "my" URLs match the ones contactSupport embeds. The "th" URL is the terms
        // article rather than the webform.
        val url = when {
            COUNTRY_CODE == "id" -> "https://help-id.example/portal/article/72213"
            COUNTRY_CODE == "my" -> "https://help-my.example/portal/article/142708?source=2"
            COUNTRY_CODE == "th" -> "https://help-th.example/portal/2/article/101103?previousPage=secondary%20category&source=2"
            COUNTRY_CODE == "vn" -> "https://help-vn.example/portal/article/73155?source=104"
            else -> ""
        }

        // Unlike the link lambdas, this runs immediately when called, and a null service or
        // builder step again opens nothing.
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.build()
    }
}
