/*
 * Groups recent addresses under a service id. Equality and hashing use only serviceId, so two
 * instances with different address lists still count as equal.
 */
package com.elvavia.taxi.model

class RecentAddresses(val serviceId: Long, val addresses: List<RecentAddress>) {
    override fun equals(other: Any?): Boolean {
        return other is RecentAddresses && other.serviceId == serviceId
    }

    override fun hashCode(): Int {
        return serviceId.hashCode()
    }
}
