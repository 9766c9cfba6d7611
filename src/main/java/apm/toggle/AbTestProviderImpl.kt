/*
 * Declares an AbTestProvider implementation with an empty body, adding no members.
 */
package apm.toggle

import com.dalveren.luban.provider.AbTestProvider

class AbTestProviderImpl : AbTestProvider {
}
