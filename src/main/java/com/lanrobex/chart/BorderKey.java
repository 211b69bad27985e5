package com.lanrobex.chart;

/** Names a border set inside a PropertyBag; keys compare by identity. */
public final class BorderKey {
}
