package com.lorlator.newreports.formatters;

import com.lorlator.util.StringEncoder;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

class PureCsvSpreadsheetOutputFormatter$1 implements StringEncoder<String, Cell2> {
   final PureCsvSpreadsheetOutputFormatter formatter;

   PureCsvSpreadsheetOutputFormatter$1(PureCsvSpreadsheetOutputFormatter pureCsvSpreadsheetOutputFormatter) {
      this.formatter = pureCsvSpreadsheetOutputFormatter;
   }

   @Override
   public final Cell2 apply(String obj) {
      return CellFactory.createCell(obj);
   }
}
