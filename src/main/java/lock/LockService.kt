/*
 * Two hooks: whether unlocking is set up, and a notice when the lock state changes.
 */
package lock

/**
 * What a host of locked content (the private vault) registers in the ServiceLocator to hear of
 * lock changes; with none registered the settings screen shows all its rows.
 */
interface LockService {
    fun isUnlockSetup(): Boolean

    fun onLockChanged()
}
