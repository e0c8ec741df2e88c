package com.welrebex.android.ui.main.more;

import if_.l_2;

import jf.m_2;
import jf.n_2;

final class IdMasker extends n_2 implements l_2 {
    public static final IdMasker INSTANCE = new IdMasker();

    public final CharSequence invoke(String it) {
        m_2.k(it, "it");
        // Every id becomes a "?" placeholder. This keeps the placeholder count equal to the number
        // of selection arguments.
        return "?";
    }

    IdMasker() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((String) o);
    }
}
