package com.quataTec.Responseware;

/**
 * Methods or classes with this annotation should be ignored from test coverage reports.
 * Only use this for code that would be difficult to test such as GUI related or infinite looping
 * threads.
 */
public @interface CoverageIgnore {
}
