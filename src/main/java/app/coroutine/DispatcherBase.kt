package app.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey
import kotlinx.coroutines.Dispatchers

/**
 * Base class for dispatchers, registered in a coroutine context under the [ContinuationInterceptor] key.
 *
 * Subclasses implement [dispatch] and may override [dispatchYield].
 * [isDispatchNeeded] returns `false` only for [Dispatchers.Unconfined].
 */
public abstract class DispatcherBase : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
	@OptIn(ExperimentalStdlibApi::class)
	companion object {
		@JvmField
		val dispatcherKey = object : AbstractCoroutineContextKey<ContinuationInterceptor, DispatcherBase>(ContinuationInterceptor, { it as? DispatcherBase }) {}
	}

	/**
	 * Retrieves this element or its part corresponding to the specified [key].
	 */
	@Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalStdlibApi::class)
	final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
		// Typed keys match when they target this key or its topmost parent and the cast succeeds.
		return getPolymorphicElement(key)
	}

    /**
     * Defaults to a plain dispatch, so yields get no separate scheduling unless a subclass
     * overrides this.
     */
    public open fun dispatchYield(context: CoroutineContext, block: Runnable): Unit = dispatch(context, block)

	public open fun isDispatchNeeded(): Boolean {
		return this !== Dispatchers.Unconfined
	}

	public abstract fun dispatch(context: CoroutineContext, block: Runnable)

	@OptIn(ExperimentalStdlibApi::class)
	final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
		// Mirrors get: the result is empty only when get would return this element for the key.
		return minusPolymorphicKey(key)
	}

	override fun toString(): String = "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
}
