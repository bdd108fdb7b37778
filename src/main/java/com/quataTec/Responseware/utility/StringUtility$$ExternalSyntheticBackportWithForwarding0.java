/*
 * Declares an empty final class with no fields or methods.
 */
package com.quataTec.Responseware.utility;

public final /* synthetic */ class StringUtility$$ExternalSyntheticBackportWithForwarding0 {
}
