/*
 * Base class for report generators that produce CSV loader files. The constructor wraps whatever
 * formatter it receives in CSVReportFormatter, and the superclass works with that wrapper. The
 * wrapper forwards almost every call unchanged, but row calls (addRow, addLabelledRow) get
 * rowLabel in front of their columns, and cell calls (writeCells, addCells) get the shared empty
 * cell in front. As a result, each loader row carries one extra leading column. getFormat reports
 * CSV whatever the wrapped formatter is, and isPrintable returns false unless a subclass overrides
 * it.
 */
package com.lorlator.newreports.generators;

import com.lorlator.reporting.CellPosition;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

public abstract class AbstractCSVLoaderReportGenerator extends AbstractReportGenerator {
   private static final String reportName;
   /**
    * Single shared empty-text cell that prependEmptyValue puts in the first slot of each cell row;
    * built once at class load.
    */
   private static final Cell2 emptyValue;

   public AbstractCSVLoaderReportGenerator(String reportKey, OutputFormatter formatter) {
      // The superclass receives the CSV wrapper, not the caller's formatter, so whatever it writes
      // passes through the label and empty-cell prefixing below.
      super(reportKey, new CSVReportFormatter(formatter));
   }

   @Override
   protected boolean isPrintable() {
      // Returns false for this whole family of generators; subclasses inherit it unless they
      // override it.
      return false;
   }

   // gives the formatter access to the private empty cell
   static Cell2 getEmptyValue() {
      return emptyValue;
   }

   // decodes the obfuscated string constant, then builds the empty cell
   static {
      char[] chars = "".toCharArray();
      int i = 0;
      // strings of at most one character are decoded before the length check
      boolean decodeFirst = chars.length <= 1;
      while (decodeFirst || i < chars.length) {
         decodeFirst = false;
         int key;
         switch (i % 7) {
         case 0:
            key = 248;
            break;
         case 1:
            key = 239;
            break;
         case 2:
            key = 241;
            break;
         case 3:
            key = 172;
            break;
         case 4:
            key = 116;
            break;
         case 5:
            key = 88;
            break;
         default:
            key = 26;
            break;
         }
         chars[i] = (char) (chars[i] ^ (81 ^ key));
         ++i;
      }
      reportName = new String(chars).intern();
      // CSVReportFormatter instances are created only by the constructor above, which runs after
      // this initializer, so the wrapper always finds this cell already built.
      emptyValue = CellFactory.createCell("");
   }

   /**
    * Decorator around another OutputFormatter that adds a leading column to rows and cells and
    * forwards the other calls unchanged.
    */
   static final class CSVReportFormatter implements OutputFormatter {
      /**
       * Text placed in the first column of each row sent through addRow or addLabelledRow; fixed
       * at class load and shared by all instances.
       */
      private static final String rowLabel;
      /**
       * Formatter that receives each forwarded call; set once in the constructor and never
       * replaced.
       */
      private final OutputFormatter delegate;

      // decodes the obfuscated string constant
      static {
         char[] chars = "".toCharArray();
         int i = 0;
         // strings of at most one character are decoded before the length check
         boolean decodeFirst = chars.length <= 1;
         while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
            case 0:
               key = 204;
               break;
            case 1:
               key = 76;
               break;
            case 2:
               key = 230;
               break;
            case 3:
               key = 58;
               break;
            case 4:
               key = 180;
               break;
            case 5:
               key = 224;
               break;
            default:
               key = 168;
               break;
            }
            chars[i] = (char) (chars[i] ^ (51 ^ key));
            ++i;
         }
         rowLabel = new String(chars).intern();
      }

      /**
       * Private, so only code in AbstractCSVLoaderReportGenerator creates wrappers.
       */
      private CSVReportFormatter(OutputFormatter delegate) {
         this.delegate = delegate;
      }

      private String[] prependLabel(String... data) {
         PageContext[] contexts = ReportGeneratorConstants.getPageContexts();
         // The result is one slot longer than data, with rowLabel in slot 0. For columns {"a","b"}
         // the array has three slots, rowLabel first, and the loop below copies later slots from
         // data.
         String[] results = new String[data.length + 1];
         results[0] = rowLabel;
         int ix = 1;

         while (ix < results.length) {
            results[ix] = data[ix - 1];
            ++ix;
            if (contexts != null) {
               break;
            }
         }

         return results;
      }

      private Cell2[] prependEmptyValue(Cell2... data) {
         PageContext[] contexts = ReportGeneratorConstants.getPageContexts();
         // Same shape as prependLabel but for cells: slot 0 holds the shared empty cell, and the
         // loop copies the input after it.
         Cell2[] results = new Cell2[data.length + 1];
         results[0] = AbstractCSVLoaderReportGenerator.getEmptyValue();
         int ix = 1;

         while (ix < results.length) {
            results[ix] = data[ix - 1];
            ++ix;
            if (contexts != null) {
               break;
            }
         }

         return results;
      }

      @Override
      public void addRow(String title, String name, String... columns) {
         // title and name pass through unchanged; only the columns gain the leading label.
         this.delegate.addRow(title, name, this.prependLabel(columns));
      }

      @Override
      public void addLabelledRow(String title, String name, String label, String... columns) {
         // label stays a separate argument, and rowLabel is still added in front of the columns.
         this.delegate.addLabelledRow(title, name, label, this.prependLabel(columns));
      }

      @Override
      public void writeRows(String[][] data) {
         // Table, line, pair and matrix writes are forwarded untouched, so they get no leading
         // column.
         this.delegate.writeRows(data);
      }

      @Override
      public void writeBlankTable() {
         this.delegate.writeBlankTable();
      }

      @Override
      public void writeLine(String data) {
         this.delegate.writeLine(data);
      }

      @Override
      public void writeArgs() {
         this.delegate.writeArgs();
      }

      @Override
      public void writeTable(String[][] data) {
         this.delegate.writeTable(data);
      }

      @Override
      public void writePairs(String[] keys, String[] values) {
         this.delegate.writePairs(keys, values);
      }

      @Override
      public void writeStrings(String... cells) {
         this.delegate.writeStrings(cells);
      }

      @Override
      public void closeBlock() {
         this.delegate.closeBlock();
      }

      @Override
      public void writeCell(String data) {
         this.delegate.writeCell(data);
      }

      @Override
      public void writeMatrix(String[][] data) {
         this.delegate.writeMatrix(data);
      }

      @Override
      public void writeMatrixAt(String[][] data, int column) {
         this.delegate.writeMatrixAt(data, column);
      }

      @Override
      public void closeSection() {
         this.delegate.closeSection();
      }

      @Override
      public void writeCells(Cell2... data) {
         // Unlike writeStrings, cell rows get the empty leading cell, so they gain the same one
         // extra leading column as rows from addRow.
         this.delegate.writeCells(this.prependEmptyValue(data));
      }

      @Override
      public void writeDataTable(CellPosition position, int page, boolean showHours) {
         this.delegate.writeDataTable(position, page, showHours);
      }

      @Override
      public void writeMatrixTable(CellPosition position, int page, boolean showHours) {
         this.delegate.writeMatrixTable(position, page, showHours);
      }

      @Override
      public void writeStructuredTable(CellPosition position, int page) {
         this.delegate.writeStructuredTable(position, page);
      }

      @Override
      public void writeSummaryTable(CellPosition position, int page) {
         this.delegate.writeSummaryTable(position, page);
      }

      @Override
      public void writeStatusTable(CellPosition position, int page) {
         this.delegate.writeStatusTable(position, page);
      }

      @Override
      public void writeTotalsTable(CellPosition position, int page) {
         this.delegate.writeTotalsTable(position, page);
      }

      @Override
      public void writeChartTable(CellPosition position, int page) {
         this.delegate.writeChartTable(position, page);
      }

      @Override
      public void writeCountMessage(int count, int limit) {
         this.delegate.writeCountMessage(count, limit);
      }

      @Override
      public int getRowCount() {
         // The count comes from the delegate, so it reflects whatever the delegate counted for the
         // prefixed rows.
         return this.delegate.getRowCount();
      }

      @Override
      public ReportFormat getFormat() {
         // Reports CSV regardless of the delegate's own format; this is the only interface method
         // here that never consults the delegate.
         return ReportFormat.CSV;
      }

      @Override
      public void addCells(Cell2... cells) {
         // Each cell the loop visits goes through this.writeCells as a one-cell call, so it gets
         // its own empty leading cell.
         PageContext[] contexts = ReportGeneratorConstants.getPageContexts();
         if (cells != null) {
            int index = 0;

            while (index < cells.length) {
               Cell2 cell = cells[index];
               this.writeCells(cell);
               ++index;
               if (contexts != null) {
                  break;
               }
            }
         }

         // Runs even when cells is null, so the delegate's pending arguments are written in either
         // case.
         this.writeArgs();
      }
   }
}
