package com.lorlator.tx.report;

import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.reporting.CellPosition;
import com.lorlator.reporting.HtmlSnippets;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.helper.LoopFlags;
import com.lorlator.util.PageHeader;
import com.lorlator.util.Range;
import com.lorlator.view.table.HeaderCell;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public final class ReportR303 extends BStageReport
{
  private static final String[] encodedStrings;
  private static final String[] decodedCache;

  // Unpacks the two encoded string tables into encodedStrings.
  static
  {
    String[] strings = new String[79];
    int count = 0;
    String blob = "";
    int blobLength = ""
        .length();
    char chunkLength = '\u0013';
    int position = -1;
    int key = 25;
    boolean secondBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 179;
            break;
          case 1:
            mask = 130;
            break;
          case 2:
            mask = 180;
            break;
          case 3:
            mask = 102;
            break;
          case 4:
            mask = 60;
            break;
          case 5:
            mask = 119;
            break;
          default:
            mask = 196;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = ""
          .length();
      chunkLength = '\u000e';
      position = -1;
      key = 200;
      secondBlob = true;
    }
    encodedStrings = strings;
    decodedCache = new String[79];
  }

  public ReportR303()
  {
    setReportName(decodeString(21614, -5469));
    setReportTitle(decodeString(21565, -16490));
  }

  @Override
  public final void execute(TransactionContext context)
    throws IOException, SQLException
  {
    HttpServletRequest request = context.getRequest();
    String[] tokens = ReportParameters.tokens();
    ResourceBundle resourceBundle = context.getBundle();
    StringBuilder builder = new StringBuilder(3072);
    PageHeader.append(builder, context.getContextManager(), context);
    String reportId = getParameter(ReportOptionsKey.REPORT_ID.toString(), request);
    int i = 0;
    Connection connection = context.getConnection();
    initialize(context);
    builder.append(HtmlSnippets.header(1, resourceBundle.getLocale(), context.calendarFactory(), resourceBundle));
    report:
    {
      if (reportId == null || "".equals(reportId)) {
        builder.append(HtmlSnippets.message(resourceBundle.getString(decodeString(21602, 20634)),
            resourceBundle.getString(decodeString(21527, -5341))));
        if (tokens != null) {
          break report;
        }
      }
      builder.append(decodeString(21557, 27498)).append(resourceBundle.getString(decodeString(21519, 3998))).append(decodeString(21610, 13019));
      CellPosition cellposition = new StageQuery(connection, reportId, Utility.buildExtendedParams(new ReportContextImpl(context, reportOptions)),
          context.getPermittedObjectPool()).fetch();
      builder.append(decodeString(21520, -29699));
      while (cellposition.next()) {
        switch (cellposition.getType()) {
          case 2:
            appendGridSection(cellposition, reportId, builder, resourceBundle);
            if (tokens != null) {
              break;
            }
          case 7:
            appendCheckedGridSection(cellposition, reportId, builder, resourceBundle);
            if (tokens != null) {
              break;
            }
          case 3:
            appendGroupedSection(cellposition, reportId, builder, resourceBundle);
            if (tokens != null) {
              break;
            }
          case 4:
          case 5:
          case 10:
          case 11:
            appendSummaryRows(cellposition, reportId, builder, resourceBundle);
            if (tokens != null) {
              break;
            }
          case 6:
            appendTotalRows(cellposition, reportId, builder, resourceBundle);
            if (tokens != null) {
              break;
            }
          case 8:
            appendDetailBlocks(cellposition, reportId, builder, resourceBundle);
            break;
          default:
            break;
        }
        builder.append(decodeString(21508, -21423));
        i++;
        if (tokens == null) {
          break;
        }
      }
    }
    builder.append(decodeString(21553, 18965));
    String buttons = HtmlSnippets.buttons(new String[] {
        resourceBundle.getString(decodeString(21559, -30581)), resourceBundle.getString(decodeString(21554, -7611)), resourceBundle.getString(decodeString(21532, 29268)), resourceBundle.getString(decodeString(21541, 117))
    });
    builder.append(buttons);
    builder.append(decodeString(21567, 13816));
    setEmpty(i == 0);
    writeOutput(context, builder);
  }

  private static final void appendGridSection(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    String[] tokens = ReportParameters.tokens();
    appendHeader(position, reportId, builder, bundle);

    String[][] grid = position.getRows();
    String selection = position.getSelection();
    boolean markFirst = false;
    try {
      markFirst = Integer.parseInt(selection) == 1;
    } catch (Exception e) {
    }

    for (Integer col : Range.of(0, grid[0].length)) {
      int index = col;
      builder.append(decodeString(21511, -1514)).append(grid[0][index]);
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[1][index]);
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[2][index]);

      if (index == 0 && markFirst) {
        builder.append(decodeString(21609, -16442) + bundle.getString(decodeString(21601, 30323)) + "");
      }
      if (index == 1 && !markFirst) {
        builder.append(decodeString(21609, -16442) + bundle.getString(decodeString(21601, 30323)) + "");
      }
      builder.append(decodeString(21508, -21423));
      if (tokens == null) {
        break;
      }
    }
    appendFooter(position.getSummary(), builder, bundle);
  }

  private static final void appendCheckedGridSection(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    String[] tokens = ReportParameters.tokens();
    appendHeader(position, reportId, builder, bundle);

    String[][] grid = position.getRows();
    boolean[] flagMarks = new boolean[grid[0].length];
    List values = LoopFlags.parse(position.getSelection());
    for (Integer col : Range.of(1, grid[0].length + 1)) {
      int index = col;
      flagMarks[index - 1] = false;
      try {
        if (values.contains(String.valueOf(index))) {
          flagMarks[index - 1] = true;
        }
      } catch (Exception exception) {
      }
      if (tokens == null) {
        break;
      }
    }
    for (Integer col : Range.of(0, grid[0].length)) {
      int index = col;
      builder.append(decodeString(21511, -1514)).append(grid[0][index]);
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[1][index]);
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[2][index]);
      if (flagMarks[index]) {
        String label = bundle.getString(decodeString(21601, 30323));
        String text = decodeString(21609, -16442) + label + "";
        builder.append(text);
      }
      builder.append(decodeString(21508, -21423));
      if (tokens == null) {
        break;
      }
    }
    appendFooter(position.getSummary(), builder, bundle);
  }

  private static final void appendGroupedSection(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    appendInfoHeader(position, reportId, builder, bundle);
    List data = position.getMatrix();

    String[] products = (String[]) data.get(0);
    String[] tokens = ReportParameters.tokens();
    String[] groups = (String[]) data.get(1);
    String[][] counts = (String[][]) data.get(2);
    String[][] totals = (String[][]) data.get(3);
    int length = products.length;

    String label = bundle.getString(decodeString(21615, 5839));
    String text = decodeString(21613, -24528) + label + decodeString(21531, 2274);
    builder.append(text);

    builder.append(decodeString(21551, -18654));

    builder.append(decodeString(21544, -4609));
    for (Integer col : Range.of(0, groups.length)) {
      builder.append(decodeString(21552, -28947))
          .append(groups[col])
          .append(decodeString(21560, -8315));

      if (tokens == null) {
        break;
      }
    }
    builder.append(decodeString(21515, -32523));

    for (Integer row : Range.of(0, length)) {
      builder.append(decodeString(21562, -5789))
          .append(products[row])
          .append(decodeString(21560, -8315));
      int col = 0;
      while (col < groups.length) {
        builder.append(decodeString(21506, -15858))
            .append(counts[row][col])
            .append("")
            .append(totals[row][col])
            .append(decodeString(21603, 23113));
        col++;
        if (tokens == null) {
          break;
        }
      }

      builder.append(decodeString(21515, -32523));

      if (tokens == null) {
        break;
      }
    }
    builder.append(decodeString(21563, -27755));
    appendSummaryLine(position.getSummary(), builder, bundle);
  }

  private static final void appendSummaryRows(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    String[] tokens = ReportParameters.tokens();
    appendInfoHeader(position, reportId, builder, bundle);

    String[][] grid = position.getRows();
    for (Integer col : Range.of(0, grid[1].length)) {
      String label = bundle.getString(decodeString(21615, 5839));
      String text = decodeString(21613, -24528) + label + decodeString(21566, -10525) + grid[1][col];
      builder.append(text);
      builder.append(decodeString(21504, -12404));

      if (tokens == null) {
        break;
      }
    }
    appendSummaryLine(position.getSummary(), builder, bundle);
  }

  private static final void appendTotalRows(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    String[] tokens = ReportParameters.tokens();
    appendHeader(position, reportId, builder, bundle);

    String[][] grid = position.getRows();
    int lastColumn = grid[0].length - 1;
    for (Integer col : Range.of(0, grid[0].length)) {
      builder.append(decodeString(21511, -1514)).append(grid[0][col]);

      // The first column carries the start label, the last one the end label.
      labels:
      {
        if (col == 0) {
          builder.append("").append(position.getStartLabel()).append("");
          if (tokens != null) {
            break labels;
          }
        }

        if (col == lastColumn) {
          builder.append("").append(position.getEndLabel()).append("");
        }
      }
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[1][col]);
      builder.append(decodeString(21530, 20430));
      builder.append(decodeString(21505, -6125)).append(grid[2][col]);
      builder.append(decodeString(21508, -21423));

      if (tokens == null) {
        break;
      }
    }

    String footer = position.getSummary()
        + decodeString(21538, 22136)
        + bundle.getString(decodeString(21512, -3940))
        + decodeString(21548, -11243)
        + position.getTotal();
    appendFooter(footer, builder, bundle);
  }

  private static final void appendDetailBlocks(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    appendInfoHeader(position, reportId, builder, bundle);
    String[][][] grid = position.getDetails();
    String[] nextTokens = ReportParameters.tokens();
    String[] totals = position.getColumnTitles();
    String[] ids = position.getGroupTitles();
    String[][] names = position.getTotalLabels();
    int[][] counts = position.getTotalCounts();
    int length = grid[0][0].length;

    String label = bundle.getString(decodeString(21615, 5839));
    String text = decodeString(21613, -24528) + label + decodeString(21525, -19439);
    builder.append(text);

    builder.append(decodeString(21613, -24528));
    builder.append(decodeString(21564, 31369)).append(position.getStartLabel()).append("").append(1);
    builder.append(decodeString(21529, -15879)).append(position.getEndLabel()).append("").append(length);
    builder.append(decodeString(21522, 15075));

    for (Integer col : Range.of(0, ids.length)) {

      builder.append(decodeString(21536, -1181));

      builder.append(decodeString(21558, -3827) + ids[col] + decodeString(21522, 15075));

      builder.append(decodeString(21513, -21707) + (length + 2) + decodeString(21606, -17451));

      builder.append(decodeString(21550, 11706) + totals[0] + decodeString(21545, 30867));
      builder.append(decodeString(21550, 11706) + totals[1] + decodeString(21545, 30867));
      builder.append(decodeString(21550, 11706) + totals[2] + decodeString(21545, 30867));

      builder.append(decodeString(21507, -28541));
      builder.append(decodeString(21604, -31909));

      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21537, -15528)) + decodeString(21545, 30867));
      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21543, -6085)) + decodeString(21545, 30867));

      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21537, -15528)) + decodeString(21545, 30867));

      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21543, -6085)) + decodeString(21545, 30867));

      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21537, -15528)) + decodeString(21545, 30867));

      builder.append(decodeString(21528, 26125) + bundle.getString(decodeString(21543, -6085)) + decodeString(21545, 30867));

      builder.append(decodeString(21507, -28541));

      for (Integer row : Range.of(0, length)) {
        builder.append(decodeString(21600, -32678));
        builder.append(decodeString(21533, 2139))
            .append(row + 1)
            .append(decodeString(21545, 30867));
        builder.append(decodeString(21533, 2139))
            .append(grid[0][col][row])
            .append(decodeString(21545, 30867));

        builder.append(decodeString(21533, 2139))
            .append(row + 1)
            .append(decodeString(21545, 30867));
        builder.append(decodeString(21533, 2139))
            .append(grid[1][col][row])
            .append(decodeString(21545, 30867));

        builder.append(decodeString(21533, 2139))
            .append(row + 1)
            .append(decodeString(21545, 30867));
        builder.append(decodeString(21533, 2139))
            .append(grid[2][col][row])
            .append(decodeString(21545, 30867));

        builder.append(decodeString(21549, -29123));

        if (nextTokens == null) {
          break;
        }
      }
      builder.append(decodeString(21547, -194))
          .append(bundle.getString(decodeString(21605, 15353)))
          .append(decodeString(21540, 15073));

      builder.append(decodeString(21550, 11706) + names[0][col] + "" + counts[0][col] + decodeString(21545, 30867));

      builder.append(decodeString(21550, 11706) + names[1][col] + "" + counts[1][col] + decodeString(21545, 30867));

      builder.append(decodeString(21550, 11706) + names[2][col] + "" + counts[2][col] + decodeString(21545, 30867));

      builder.append(decodeString(21507, -28541));
      builder.append(decodeString(21523, 30711));

      if (nextTokens == null) {
        break;
      }
    }

    builder.append(decodeString(21510, -12018));
  }

  private static final void appendHeader(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    builder.append(decodeString(21561, 20305));
    builder.append(new HeaderCell(bundle.getString(decodeString(21611, 11090))
        + decodeString(21566, -10525)
        + escapeHtml(reportId)
        + decodeString(21538, 22136)
        + bundle.getString(decodeString(21555, 7870))).setColSpan(3));
    builder.append(decodeString(21607, 27893))
        .append(new HeaderCell(bundle.getString(decodeString(21521, 17684)) + decodeString(21518, 241) + position.getSubtitle())
        .setColSpan(3));
    builder.append(decodeString(21515, -32523));

    builder.append(decodeString(21535, -8517)).append(new HeaderCell(bundle.getString(decodeString(21537, -15528))));
    builder.append(new HeaderCell(decodeString(21516, 16506) + bundle.getString(decodeString(21543, -6085))));
    builder.append(new HeaderCell(decodeString(21534, 18785) + bundle.getString(decodeString(21556, -2283))))
        .append(decodeString(21515, -32523));
  }

  private static final void appendFooter(String summary, StringBuilder builder, ResourceBundle bundle) {
    String label = bundle.getString(decodeString(21514, 2224));
    String text = decodeString(21539, 21351) + label + decodeString(21548, -11243) + summary + decodeString(21526, -6228);
    builder.append(text);
    builder.append(decodeString(21612, 20927));
  }

  private static final void appendInfoHeader(CellPosition position, String reportId, StringBuilder builder, ResourceBundle bundle) {
    builder.append(decodeString(21561, 20305));

    String title = decodeString(21524, -20367)
        + escapeHtml(reportId)
        + decodeString(21538, 22136)
        + bundle.getString(decodeString(21555, 7870))
        + decodeString(21542, 11088)
        + position.getDescription();

    HeaderCell header1 = new HeaderCell(title);
    builder.append(header1);
    builder.append(decodeString(21515, -32523));

    String subtitle = bundle.getString(decodeString(21521, 17684)) + decodeString(21566, -10525) + position.getSubtitle();

    HeaderCell header2 = new HeaderCell(subtitle);
    builder.append(decodeString(21517, 14294)).append(header2);

    builder.append(decodeString(21515, -32523));
  }

  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder out = new StringBuilder(text.length());
    for (int index = 0; index < text.length(); index++) {
      char c = text.charAt(index);
      switch (c) {
        case '&':
          out.append("&amp;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        case '"':
          out.append("&quot;");
          break;
        case '\'':
          out.append("&#39;");
          break;
        default:
          out.append(c);
          break;
      }
    }
    return out.toString();
  }

  private static final void appendSummaryLine(String summary, StringBuilder builder, ResourceBundle bundle) {
    String label = bundle.getString(decodeString(21514, 2224));
    String text = decodeString(21546, -2282) + label + decodeString(21548, -11243) + summary;
    builder.append(text);
    builder.append(decodeString(21509, 6435));
  }

  // Decodes and caches the string at the given index of encodedStrings.
  private static String decodeString(int key, int ikey)
    {
        key ^= 0x5427;
        key &= 0xffff;
        if(decodedCache[key] == null)
        {
            char[] chars = encodedStrings[key].toCharArray();
            int shift;
            switch(chars[0] & 0xff)
            {
            case 0: shift = 44; break;
            case 1: shift = 243; break;
            case 2: shift = 195; break;
            case 3: shift = 30; break;
            case 4: shift = 219; break;
            case 5: shift = 101; break;
            case 6: shift = 162; break;
            case 7: shift = 159; break;
            case 8: shift = 99; break;
            case 9: shift = 57; break;
            case 10: shift = 183; break;
            case 11: shift = 51; break;
            case 12: shift = 88; break;
            case 13: shift = 1; break;
            case 14: shift = 59; break;
            case 15: shift = 154; break;
            case 16: shift = 85; break;
            case 17: shift = 225; break;
            case 18: shift = 32; break;
            case 19: shift = 80; break;
            case 20: shift = 150; break;
            case 21: shift = 131; break;
            case 22: shift = 106; break;
            case 23: shift = 177; break;
            case 24: shift = 165; break;
            case 25: shift = 202; break;
            case 26: shift = 173; break;
            case 27: shift = 77; break;
            case 28: shift = 125; break;
            case 29: shift = 2; break;
            case 30: shift = 168; break;
            case 31: shift = 19; break;
            case 32: shift = 255; break;
            case 33: shift = 4; break;
            case 34: shift = 218; break;
            case 35: shift = 91; break;
            case 36: shift = 60; break;
            case 37: shift = 72; break;
            case 38: shift = 251; break;
            case 39: shift = 169; break;
            case 40: shift = 109; break;
            case 41: shift = 184; break;
            case 42: shift = 117; break;
            case 43: shift = 199; break;
            case 44: shift = 144; break;
            case 45: shift = 224; break;
            case 46: shift = 92; break;
            case 47: shift = 161; break;
            case 48: shift = 16; break;
            case 49: shift = 5; break;
            case 50: shift = 65; break;
            case 51: shift = 34; break;
            case 52: shift = 104; break;
            case 53: shift = 163; break;
            case 54: shift = 74; break;
            case 55: shift = 68; break;
            case 56: shift = 253; break;
            case 57: shift = 176; break;
            case 58: shift = 62; break;
            case 59: shift = 143; break;
            case 60: shift = 126; break;
            case 61: shift = 87; break;
            case 62: shift = 142; break;
            case 63: shift = 130; break;
            case 64: shift = 75; break;
            case 65: shift = 49; break;
            case 66: shift = 107; break;
            case 67: shift = 36; break;
            case 68: shift = 113; break;
            case 69: shift = 221; break;
            case 70: shift = 129; break;
            case 71: shift = 78; break;
            case 72: shift = 197; break;
            case 73: shift = 58; break;
            case 74: shift = 54; break;
            case 75: shift = 124; break;
            case 76: shift = 136; break;
            case 77: shift = 122; break;
            case 78: shift = 166; break;
            case 79: shift = 246; break;
            case 80: shift = 213; break;
            case 81: shift = 31; break;
            case 82: shift = 160; break;
            case 83: shift = 226; break;
            case 84: shift = 17; break;
            case 85: shift = 40; break;
            case 86: shift = 95; break;
            case 87: shift = 52; break;
            case 88: shift = 189; break;
            case 89: shift = 9; break;
            case 90: shift = 69; break;
            case 91: shift = 239; break;
            case 92: shift = 157; break;
            case 93: shift = 84; break;
            case 94: shift = 196; break;
            case 95: shift = 191; break;
            case 96: shift = 82; break;
            case 97: shift = 10; break;
            case 98: shift = 55; break;
            case 99: shift = 237; break;
            case 100: shift = 201; break;
            case 101: shift = 186; break;
            case 102: shift = 198; break;
            case 103: shift = 223; break;
            case 104: shift = 103; break;
            case 105: shift = 137; break;
            case 106: shift = 192; break;
            case 107: shift = 216; break;
            case 108: shift = 64; break;
            case 109: shift = 39; break;
            case 110: shift = 170; break;
            case 111: shift = 207; break;
            case 112: shift = 8; break;
            case 113: shift = 35; break;
            case 114: shift = 227; break;
            case 115: shift = 164; break;
            case 116: shift = 15; break;
            case 117: shift = 139; break;
            case 118: shift = 94; break;
            case 119: shift = 230; break;
            case 120: shift = 43; break;
            case 121: shift = 188; break;
            case 122: shift = 152; break;
            case 123: shift = 96; break;
            case 124: shift = 190; break;
            case 125: shift = 194; break;
            case 126: shift = 235; break;
            case 127: shift = 37; break;
            case 128: shift = 141; break;
            case 129: shift = 247; break;
            case 130: shift = 46; break;
            case 131: shift = 41; break;
            case 132: shift = 22; break;
            case 133: shift = 93; break;
            case 134: shift = 134; break;
            case 135: shift = 140; break;
            case 136: shift = 45; break;
            case 137: shift = 187; break;
            case 138: shift = 70; break;
            case 139: shift = 146; break;
            case 140: shift = 71; break;
            case 141: shift = 185; break;
            case 142: shift = 214; break;
            case 143: shift = 66; break;
            case 144: shift = 81; break;
            case 145: shift = 24; break;
            case 146: shift = 229; break;
            case 147: shift = 156; break;
            case 148: shift = 112; break;
            case 149: shift = 6; break;
            case 150: shift = 206; break;
            case 151: shift = 14; break;
            case 152: shift = 145; break;
            case 153: shift = 228; break;
            case 154: shift = 220; break;
            case 155: shift = 114; break;
            case 156: shift = 215; break;
            case 157: shift = 212; break;
            case 158: shift = 123; break;
            case 159: shift = 179; break;
            case 160: shift = 11; break;
            case 161: shift = 42; break;
            case 162: shift = 97; break;
            case 163: shift = 252; break;
            case 164: shift = 222; break;
            case 165: shift = 108; break;
            case 166: shift = 167; break;
            case 167: shift = 115; break;
            case 168: shift = 205; break;
            case 169: shift = 249; break;
            case 170: shift = 61; break;
            case 171: shift = 248; break;
            case 172: shift = 178; break;
            case 173: shift = 102; break;
            case 174: shift = 127; break;
            case 175: shift = 181; break;
            case 176: shift = 83; break;
            case 177: shift = 250; break;
            case 178: shift = 118; break;
            case 179: shift = 21; break;
            case 180: shift = 28; break;
            case 181: shift = 105; break;
            case 182: shift = 76; break;
            case 183: shift = 240; break;
            case 184: shift = 174; break;
            case 185: shift = 171; break;
            case 186: shift = 203; break;
            case 187: shift = 133; break;
            case 188: shift = 132; break;
            case 189: shift = 217; break;
            case 190: shift = 233; break;
            case 191: shift = 110; break;
            case 192: shift = 18; break;
            case 193: shift = 79; break;
            case 194: shift = 204; break;
            case 195: shift = 119; break;
            case 196: shift = 147; break;
            case 197: shift = 242; break;
            case 198: shift = 90; break;
            case 199: shift = 182; break;
            case 200: shift = 121; break;
            case 201: shift = 175; break;
            case 202: shift = 23; break;
            case 203: shift = 63; break;
            case 204: shift = 128; break;
            case 205: shift = 33; break;
            case 206: shift = 13; break;
            case 207: shift = 149; break;
            case 208: shift = 208; break;
            case 209: shift = 232; break;
            case 210: shift = 200; break;
            case 211: shift = 244; break;
            case 212: shift = 238; break;
            case 213: shift = 100; break;
            case 214: shift = 241; break;
            case 215: shift = 67; break;
            case 216: shift = 25; break;
            case 217: shift = 73; break;
            case 218: shift = 48; break;
            case 219: shift = 151; break;
            case 220: shift = 211; break;
            case 221: shift = 180; break;
            case 222: shift = 120; break;
            case 223: shift = 172; break;
            case 224: shift = 3; break;
            case 225: shift = 29; break;
            case 226: shift = 245; break;
            case 227: shift = 153; break;
            case 228: shift = 89; break;
            case 229: shift = 209; break;
            case 230: shift = 111; break;
            case 231: shift = 20; break;
            case 232: shift = 27; break;
            case 233: shift = 86; break;
            case 234: shift = 135; break;
            case 235: shift = 12; break;
            case 236: shift = 116; break;
            case 237: shift = 155; break;
            case 238: shift = 234; break;
            case 239: shift = 210; break;
            case 240: shift = 158; break;
            case 241: shift = 7; break;
            case 242: shift = 138; break;
            case 243: shift = 148; break;
            case 244: shift = 236; break;
            case 245: shift = 231; break;
            case 246: shift = 98; break;
            case 247: shift = 0; break;
            case 248: shift = 56; break;
            case 249: shift = 47; break;
            case 250: shift = 193; break;
            case 251: shift = 38; break;
            case 252: shift = 53; break;
            case 253: shift = 254; break;
            case 254: shift = 26; break;
            default: shift = 50; break;
            }
            int evenKey = (ikey & 0xff) - shift;
            if(evenKey < 0)
                evenKey += 256;
            int oddKey = ((ikey & 0xffff) >>> 8) - shift;
            if(oddKey < 0)
                oddKey += 256;
            for(int index = 0; index < chars.length; index++)
                if(index % 2 == 0)
                {
                    chars[index] = (char) (chars[index] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else
                {
                    chars[index] = (char) (chars[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }

            decodedCache[key] = new String(chars).intern();
        }
        return decodedCache[key];
    }
}
