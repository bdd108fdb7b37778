/*
 * States of a paged load, split between initial and next pages.
 */
package com.quataTec.Responseware.entities;

public enum PagingState {
	LOADING_INITIAL,
	LOADING_NEXT,
	LOADED_INITIAL,
	LOADED_NEXT,
	FAILED_INITIAL,
	FAILED_NEXT,
	FAILED_INITIAL_EMPTY
}
