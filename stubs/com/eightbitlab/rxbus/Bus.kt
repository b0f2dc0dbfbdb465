// Stand-in for the RxBus library (com.eightbitlab:rxbus) over rxjava 1.x: only the members this app calls.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    private val subscriptions = HashMap<Any, CompositeSubscription>()

    /** The event stream; events are delivered on the thread that sends them. */
    val bus: SerializedSubject<Any, Any> = SerializedSubject(PublishSubject.create<Any>())

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    /** Unsubscribes every subscription registered for [subscriber]. */
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.unsubscribe()
    }

    @PublishedApi
    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeSubscription() }.add(subscription)
        }
    }
}

/** Ties this subscription to [subscriber]; [Bus.unregister] ends it. */
fun Subscription.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
