package com.lanrobex.chart;

/** A document model whose text TextExtractor reads. */
public interface TextSource extends DocumentModel {
}
