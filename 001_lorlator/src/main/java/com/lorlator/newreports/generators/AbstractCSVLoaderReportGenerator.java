package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

public abstract class AbstractCSVLoaderReportGenerator extends AbstractReportGenerator {
   private static final String reportName;
   private static final Cell2 emptyValue;

   public AbstractCSVLoaderReportGenerator(String name_var, OutputFormatter output_formatter) {
      super(name_var, new AbstractCSVLoaderReportGenerator$CSVReportFormatter(output_formatter, null));
   }

   @Override
   protected boolean isPrintable() {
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
      emptyValue = CellFactory.createCell("");
   }
}
