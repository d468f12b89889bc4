/*
 * Holds one in-memory flag that starts false; setVipUserForTest is the only code that changes it,
 * and nothing here stores it.
 */
package app.common.lib.base

/** Paid (VIP) status. It comes from the billing service, which is not part of this build: unpaid unless a test sets it. */
object AccountHelper {
    private var vipUser = false

    @JvmStatic
    fun isVipUser(): Boolean = vipUser

    @JvmStatic
    fun setVipUserForTest(vip: Boolean) {
        vipUser = vip
    }
}
