/*
 * Writes spreadsheet files through the jxl library in two steps. initExcel creates a workbook with
 * one protected sheet and a bold header row. writeToExcel later reopens that file, copies it and
 * adds data rows under the header. Cell styles live in static fields that initFormats rebuilds on
 * every initExcel call, so both methods share them. Neither method throws: each failure is printed
 * and the workbook is still closed.
 */
package cn.jalvetix.app.ncov.system.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {

    /**
     * Shared formats, rebuilt by initFormats. writeToExcel uses contentFormat but never builds
     * it, so initExcel must have run earlier in the process.
     */
    private static WritableFont titleFont;
    private static WritableCellFormat titleFormat;
    private static WritableFont headerFont;
    private static WritableCellFormat headerFormat;
    private static WritableFont contentFont;
    private static WritableCellFormat contentFormat;

    /**
     * Builds three styles, all centred with thin borders on every side: a 14-point light-blue bold
     * title on pale yellow, a 10-point bold header on grey, and plain 10-point content.
     */
    private static void initFormats() {
        try {
            //标题样式
            titleFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            //设置颜色
            titleFont.setColour(Colour.LIGHT_BLUE);
            titleFormat = new WritableCellFormat(titleFont);
            //设置水平对齐
            titleFormat.setAlignment(Alignment.CENTRE);
            //设置边框
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            titleFormat.setBackground(Colour.VERY_LIGHT_YELLOW);


            //列标题样式
            headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            headerFormat = new WritableCellFormat(headerFont);
            //设置水平对齐
            headerFormat.setAlignment(Alignment.CENTRE);
            //设置边框
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setBackground(Colour.GRAY_25);


            //内容样式
            contentFont = new WritableFont(WritableFont.ARIAL, 10);
            contentFormat = new WritableCellFormat(contentFont);
            //设置水平对齐
            contentFormat.setAlignment(Alignment.CENTRE);
            //设置边框
            contentFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

        } catch (WriteException e) {
            // If a setter throws, the formats not yet reached keep their previous values, which
            // are null before the first successful run.
            e.printStackTrace();
        }
    }

    /**
     * 创建工作簿，并设置表头
     */
    public static void initExcel(String rootDir, String filePath, String[] headerList) {
        initFormats();
        WritableWorkbook wb = null;

        try {
            // 打开文件
            File file = new File(rootDir);
            // A missing file is created empty first; the workbook content reaches disk only at
            // write().
            if (!file.exists()) {
                file.createNewFile();
            }

            // The single sheet takes its name from filePath and sits at index 0, the index
            // writeToExcel reads back.
            wb = Workbook.createWorkbook(file);

            // 生成名为filePath的工作表，参数0表示这是第一页
            WritableSheet sheet = wb.createSheet(filePath, 0);
            SheetSettings sheetSettings = sheet.getSettings();
            sheetSettings.setPassword("sample");
            sheetSettings.setProtected(true);

            //标题
            Label title = new Label(0, 0,rootDir, titleFormat);
            sheet.addCell(title);

            // 写表头
            for (int i = 0; i < headerList.length; i++) {
                // Headers fill row 0, one per column in array order, so data rows must start at
                // row 1.
                Label label = new Label(i, 0, headerList[i], headerFormat);
                sheet.addCell(label);
            }
            sheet.setRowView(0,340);//标题行高
            // Nothing reaches the file until write(); close() in finally runs even if adding a
            // cell failed.
            wb.write();// 写入文件
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (wb != null) {
                    wb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将数据写入到Excel文件中
     *
     * @param dataList : 数据列表（不包括标题列）
     * @param filePath : 数据源 文件路径
     */
    public static <T> void writeToExcel(List<String[]> dataList, String filePath, Context context) {

        // Null or empty input returns without opening the file.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        WritableWorkbook workbook = null;
        InputStream is = null;
        try {
            // 设置单元格字符编码
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding("UTF-8");
            is = new FileInputStream(new File(filePath));
            Workbook wb = Workbook.getWorkbook(is);
            // Opens a writable copy of the existing workbook aimed at the same path, so the
            // existing sheet and header row carry over when it is written back.
            workbook = Workbook.createWorkbook(new File(filePath), wb);// 复制模版的sheet对象
            // 对应的表格对象
            WritableSheet wsheet0 = workbook.getSheet(0);// 取编号从0开始，0为第1张表，1为第2张表，依次类推

            String[] rowData;
            for (int i = 0; i < dataList.size(); i++) {
                // 取行数据对象
                rowData = dataList.get(i);
                Label labelData;
                // Row i + 1 leaves row 0 to the header, so dataList index 0 lands in row 1.
                for (int j = 0; j < rowData.length; j++) {

                    // 根据所传的值生成label（列,行,值）
                    labelData = new Label(j, i + 1, rowData[j], contentFormat);
                    // 将label插入表格
                    wsheet0.addCell(labelData);

                    //设置列宽
                    if (rowData[j] != null) {
                        // Width is the text length plus 8 for up to 4 characters and plus 5 beyond
                        // that, so "abcd" gives 12 and "abcdef" gives 11. Each row resets the
                        // width, so the last row that reaches a column decides it.
                        if (rowData[j].length() <= 4) {
                            wsheet0.setColumnView(j, rowData[j].length() + 8);
                        } else {
                            wsheet0.setColumnView(j, rowData[j].length() + 5);
                        }
                    } else {
                        wsheet0.setColumnView(j, 8);
                    }
                }
                wsheet0.setRowView(i + 1,35*10);//行高
            }
            // 写入excel中去
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭
                if (workbook != null) {
                    workbook.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The input stream is closed after the workbook in its own guard, so a failure closing
            // one does not skip the other.
            try {
                // 关闭
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
