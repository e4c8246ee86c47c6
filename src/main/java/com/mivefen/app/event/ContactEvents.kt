/*
 * Holds the nested event classes for contact changes; ContactInfoActivity receives ContactChange
 * and FollowStatus through EventBus.
 */
package com.mivefen.app.event

abstract class ContactEvents {
    data class ContactChange(val uid: String = "")
    data class FollowStatus(val follow: Boolean) {
        override fun toString() = "Follow(follow=$follow)"
    }
    class AddressesChanged
    class AvatarChanged
    class BlacklistChanged
}
