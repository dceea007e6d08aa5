/*
 * Spreadsheet formatter that writes plain CSV rows through the inherited SheetWriter. addRow and
 * addLabelledRow ignore title, name and label: they only store the row's columns as the pending
 * extra arguments and raise the row count, and writeArgs later writes that stored row.
 * writeHeaderRow writes its row at once and then flushes the current block, while writeArgs leaves
 * the block open. Each text becomes a cell through CsvCellEncoder.
 */
package com.lorlator.newreports.formatters;

import com.google.common.collect.Lists;
import com.lorlator.appl.user.Assignment;
import com.lorlator.util.CalendarFactory;
import com.google.common.base.Function;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.spreadsheet.SheetWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class PureCsvSpreadsheetOutputFormatter extends SpreadsheetOutputFormatter {
   public PureCsvSpreadsheetOutputFormatter(SheetWriter writer, CalendarFactory util, Locale locale, int cellMax,
         Assignment assign, boolean limit) {
      super(writer, util, locale, cellMax, assign, limit);
   }

   @Override
   public final void writeArgs() {
      this.writeRows(this.getExtraArgs(), false);
   }

   @Override
   public final void writeHeaderRow(String[] headerRow) {
      this.writeRows(headerRow, true);
   }

   /**
    * closeBlock chooses whether flushBlock runs after the row: true for header rows and false for
    * the pending extra arguments.
    */
   private final void writeRows(String[] headerRow, boolean closeBlock) {
      int ready = SpreadsheetOutputFormatter.isReady();
      row: {
         if (headerRow == null) {
            this.flushBlock();
            if (ready == 0) {
               break row;
            }
         }

         // Each cell of the row is paired with a true flag, one per column via
         // Collections.nCopies, and every row written here adds one to the row count.
         this.getWriter().writeRow(Lists.transform(Arrays.asList(headerRow), new CsvCellEncoder()),
               Collections.nCopies(headerRow.length, true));
         this.incrementRowCount(1);
      }

      if (closeBlock) {
         this.flushBlock();
      }
   }

   @Override
   public void writeTable(String[][] data) {
   }

   @Override
   public void addRow(String title, String name, String... columns) {
      // A later call replaces the stored columns, so only the most recent row is written when
      // writeArgs runs.
      this.setExtraArgs(columns);
      this.incrementRowCount(1);
   }

   @Override
   public void addLabelledRow(String title, String name, String label, String... columns) {
      this.setExtraArgs(columns);
      this.incrementRowCount(1);
   }

   // Turns each text of a row into a cell.
   private class CsvCellEncoder implements Function<String, Cell2> {
      @Override
      public final Cell2 apply(String obj) {
         return CellFactory.createCell(obj);
      }
   }
}
