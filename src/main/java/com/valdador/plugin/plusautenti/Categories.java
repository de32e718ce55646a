package com.valdador.plugin.plusautenti;

import com.valdador.pwfl.component.Category;

/**
 * The categories under which the plugin's components are listed.
 */
public class Categories {
    public static final Category PLUS_AUTENTI = new Category("plusautenti.category.PLUS_AUTENTI");

    private Categories() {
    }
}
