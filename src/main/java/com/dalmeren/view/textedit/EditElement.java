/*
 * Empty marker interface implemented by the ruler, the progress strip and each text row.
 */
package com.dalmeren.view.textedit;

public interface EditElement {
    
}
