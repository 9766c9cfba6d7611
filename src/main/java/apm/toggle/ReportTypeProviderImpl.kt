/*
 * Declares a ReportTypeProvider implementation with an empty body, adding no members.
 */
package apm.toggle

import com.dalveren.luban.provider.ReportTypeProvider

class ReportTypeProviderImpl : ReportTypeProvider {
}
