/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.mivefen.app;

import androidx.core.content.FileProvider;

public class IMFileProvider extends FileProvider {
}
