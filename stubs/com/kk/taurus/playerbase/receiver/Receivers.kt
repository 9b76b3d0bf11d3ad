package com.kk.taurus.playerbase.receiver

import android.content.Context
import android.os.Bundle
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

// Stand-in for PlayerBase (com.kk.taurus.playerbase, served by no registry), written from the
// app's callers: receivers (covers over the video), their group and the values they share.

/** What the screen hears from the covers (a button tapped, a setting changed). */
fun interface OnReceiverEventListener {
    fun onReceiverEvent(eventCode: Int, bundle: Bundle?)
}

/** The playing state a receiver may read. */
interface PlayerStateGetter {
    val currentPosition: Int
    val duration: Int
}

/** What the video view does for its receivers. */
interface ReceiverHost : PlayerStateGetter {
    fun requestPause()
    fun requestResume()
    fun requestSeek(position: Int)
    fun setTimerNotify(notify: Boolean)
    fun dispatchReceiverEvent(sender: BaseReceiver, eventCode: Int, bundle: Bundle?)
}

interface IReceiverGroup {
    /** Told each time one of its filterKeys is put, and at once for the values already there. */
    interface OnGroupValueUpdateListener {
        fun onValueUpdate(key: String?, value: Any?)
        fun filterKeys(): Array<String>
    }
}

/** Values the screen and its covers share; a put tells the listeners that filter its key. */
class GroupValue {
    private val values = HashMap<String, Any?>()
    private val listeners = CopyOnWriteArrayList<IReceiverGroup.OnGroupValueUpdateListener>()

    fun putObject(key: String, value: Any?) {
        values[key] = value
        listeners.filter { key in it.filterKeys() }.forEach { it.onValueUpdate(key, value) }
    }

    fun putBoolean(key: String, value: Boolean) = putObject(key, value)

    fun putInt(key: String, value: Int) = putObject(key, value)

    fun putLong(key: String, value: Long) = putObject(key, value)

    fun get(key: String): Any? = values[key]

    fun getBoolean(key: String, default: Boolean = false) = values[key] as? Boolean ?: default

    fun getDouble(key: String, default: Double) = values[key] as? Double ?: default

    fun registerOnGroupValueUpdateListener(listener: IReceiverGroup.OnGroupValueUpdateListener) {
        listeners += listener
        listener.filterKeys().filter { values.containsKey(it) }.forEach { listener.onValueUpdate(it, values[it]) }
    }

    fun unregisterOnGroupValueUpdateListener(listener: IReceiverGroup.OnGroupValueUpdateListener) {
        listeners -= listener
    }
}

/** The receivers of one video view, by key, and their shared values. */
class ReceiverGroup : IReceiverGroup {
    val groupValue = GroupValue()
    private val receivers = LinkedHashMap<String, BaseReceiver>()

    fun addReceiver(key: String, receiver: BaseReceiver) {
        receiver.group = this
        receivers[key] = receiver
        receiver.onReceiverBind()
    }

    fun getReceiver(key: String): BaseReceiver? = receivers[key]

    fun forEach(action: (BaseReceiver) -> Unit) = receivers.values.toList().forEach(action)

    fun clearReceivers() {
        forEach { it.onReceiverUnBind() }
        receivers.clear()
    }
}

/** A part of the player's screen that hears the player and asks it for things. */
abstract class BaseReceiver(val context: Context) {
    internal lateinit var group: ReceiverGroup
    internal var host: ReceiverHost? = null

    val groupValue: GroupValue
        get() = group.groupValue

    val playerStateGetter: PlayerStateGetter?
        get() = host

    open fun onReceiverBind() {}
    open fun onReceiverUnBind() {}
    open fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {}
    open fun onErrorEvent(eventCode: Int, bundle: Bundle?) {}
    open fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {}
    open fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? = null

    /** Tells the screen and the other receivers. */
    fun notifyReceiverEvent(eventCode: Int, bundle: Bundle?) {
        host?.dispatchReceiverEvent(this, eventCode, bundle)
    }

    fun requestPause(bundle: Bundle?) {
        host?.requestPause()
    }

    fun requestResume(bundle: Bundle?) {
        host?.requestResume()
    }

    /** The position goes under int_data, in milliseconds. */
    fun requestSeek(bundle: Bundle?) {
        host?.requestSeek(bundle?.getInt("int_data") ?: 0)
    }

    /** Starts the progress calls (OnTimerUpdateListener) every second. */
    fun requestNotifyTimer() {
        host?.setTimerNotify(true)
    }

    fun requestStopTimer() {
        host?.setTimerNotify(false)
    }
}

/** A receiver with a view, laid over the video. */
abstract class BaseCover(context: Context) : BaseReceiver(context) {
    @Suppress("LeakingThis")
    val view: View = onCreateCoverView(context)

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = onCoverAttachedToWindow()
            override fun onViewDetachedFromWindow(v: View) = onCoverDetachedToWindow()
        })
    }

    abstract fun onCreateCoverView(context: Context): View

    open fun onCoverAttachedToWindow() {}
    open fun onCoverDetachedToWindow() {}
}
