package com.lanrobex.chart;

/** The document that holds parts such as images. Parts compare their container by identity. */
public class Container {
}
