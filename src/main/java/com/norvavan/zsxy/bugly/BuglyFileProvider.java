/*
 * Inherits all AndroidX FileProvider behavior unchanged, under its own class name.
 */
package com.norvavan.zsxy.bugly;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
