package model.response

import l9.c_2

class NamedItem {
    @c_2("name")
    var name: String? = null
        /**
         * The setter is private, so code outside this class can only read name.
         */
        private set
}
