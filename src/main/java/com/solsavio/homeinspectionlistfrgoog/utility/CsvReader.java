package com.solsavio.homeinspectionlistfrgoog.utility;

import com.opencsv.CSVReader;

import java.io.Reader;

/**
 * The project's name for opencsv's reader: readNext() gives one row's cells, close() closes it.
 */
public class CsvReader extends CSVReader {
    public CsvReader(Reader reader) {
        super(reader);
    }
}
