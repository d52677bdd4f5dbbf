package app.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Base class for dispatchers, registered in a coroutine context under the [ContinuationInterceptor] key.
 *
 * Subclasses implement [dispatch] and may override [dispatchYield].
 * [isDispatchNeeded] returns `false` only for [UnconfinedDispatcher].
 */
public abstract class DispatcherBase : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
	companion object {
		@JvmField
		val dispatcherKey = ContextKey<ContinuationInterceptor, DispatcherBase>(ContinuationInterceptor) { it as? DispatcherBase }
	}

	/**
	 * Retrieves this element or its part corresponding to the specified [key].
	 */
	@Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalStdlibApi::class)
	final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
		// Typed keys match when they target this key or its topmost parent; safeCast then decides
		// whether this instance qualifies, otherwise null.
		return if (key is ContextKey<*, *>) {
			if (this.key == key || key.topmostKey == this.key) {
				key.safeCast(this) as? E
			} else null
		} else if (ContinuationInterceptor == key) {
			this as E
		} else null
	}

    /**
     * Defaults to a plain dispatch, so yields get no separate scheduling unless a subclass
     * overrides this.
     */
    public open fun dispatchYield(context: CoroutineContext, block: Runnable): Unit = dispatch(context, block)

	public open fun isDispatchNeeded(): Boolean {
		return this !is UnconfinedDispatcher
	}

	public abstract fun dispatch(context: CoroutineContext, block: Runnable)

	@OptIn(ExperimentalStdlibApi::class)
	final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
		// Mirrors get: the result is empty only when get would return this element for the key;
		// otherwise this stays.
		return if (key is ContextKey<*, *>) {
			if ((this.key == key || key.topmostKey == this.key)) {
				if (key.safeCast(this) != null) {
					EmptyCoroutineContext
				} else this
			} else this
		} else if (ContinuationInterceptor == key) {
			EmptyCoroutineContext
		} else this
	}

	override fun toString(): String = "${javaClass.simpleName}@$hexAddress"
}
