/*
 * Wires ContactsProvider into ContactsReactProvider as its contact source.
 */
package contacts.bridge

import contacts.ContactsReactProvider

class ContactsBridge : ContactsReactProvider(ContactsProvider()) {
}
