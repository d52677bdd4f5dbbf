/*
 * Extends Job without adding any members, so an implementation carries only the Job contract.
 */
package app.coroutine;

import kotlinx.coroutines.Job;

public interface CancelledJob extends Job {
}
