/*
 * Reads the outgoing calls recorded by the shadowed TelecomManager, builds a real Call for the
 * newest one through reflection and hands it to a single CallService instance. A test calls
 * connectLast first, then answer or end on the returned Call. When the app asks to disconnect, a
 * proxy adapter catches the request, records the number in hungUp and ends the call on a later
 * pass of the main looper.
 */
package com.welberen.app

import android.os.Handler
import android.os.Looper
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import android.telecom.TelecomManager
import com.android.internal.telecom.IInCallAdapter
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Plays the phone system's part in tests: a call that TelecomManager placed reaches CallService,
 * and the app's hangup or the callee ends it a moment later, as telecom would.
 */
class FakeTelecom {
    private val app = RuntimeEnvironment.getApplication()
    private val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
    /**
     * One service instance, made at construction, receives every onCallAdded and onCallRemoved, so
     * CallService sees calls in the order the test drives them.
     */
    private val inCall = Robolectric.buildService(CallService::class.java).create().get()
    private val handler = Handler(Looper.getMainLooper())

    /** Numbers placed through TelecomManager, in order. */
    val placed: List<String> get() = telecom.allOutgoingCalls.map { it.address.schemeSpecificPart }

    /** Numbers whose call the app hung up. */
    val hungUp = mutableListOf<String>()

    /** Hands the last placed call to CallService, dialling. */
    fun connectLast(): Call {
        val number = placed.last()
        // lateinit lets the proxy's handler refer to the Call, which is only built after the proxy
        // exists.
        lateinit var call: Call
        // Every IInCallAdapter method returns null here, and only disconnectCall has an effect.
        // Posting end instead of calling it keeps the call up until the test idles the main
        // looper.
        val adapter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, _ ->
            if (method.name == "disconnectCall") {
                hungUp += number
                handler.post { end(call) }
            }
            null
        } as IInCallAdapter
        call = ReflectionHelpers.callConstructor(
            Call::class.java,
            from(Phone::class.java, null),
            from(String::class.java, "call-$number"),
            from(InCallAdapter::class.java, InCallAdapter(adapter)),
            from(String::class.java, app.packageName),
            from(Int::class.javaPrimitiveType, 34)
        )
        // The call is already dialing when CallService first hears of it, as a freshly placed
        // outgoing call would be.
        shadowOf(call).setState(Call.STATE_DIALING)
        inCall.onCallAdded(call)
        return call
    }

    fun answer(call: Call) = set(call, Call.STATE_ACTIVE)

    /** The call goes down, as when either side hangs up. */
    fun end(call: Call) {
        // Makes end idempotent: if the callee already ended the call, the posted end from a later
        // app hangup returns here, so onCallRemoved runs once per call.
        if (call.state == Call.STATE_DISCONNECTED) return
        set(call, Call.STATE_DISCONNECTED)
        inCall.onCallRemoved(call)
    }

    /**
     * Both steps are needed: the first sets what call.state reads, which end's guard depends on,
     * and the second delivers the change to the call's callbacks.
     */
    private fun set(call: Call, state: Int) {
        shadowOf(call).setState(state)
        shadowOf(call).triggerStateChanged(state)
    }
}
