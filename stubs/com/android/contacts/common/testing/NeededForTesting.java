// Stand-in for the contacts-editor framework's marker for members that exist only for tests.
package com.android.contacts.common.testing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NeededForTesting {
}
