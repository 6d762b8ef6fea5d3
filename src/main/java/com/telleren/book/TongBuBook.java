/*
 * Reads a packed book file that holds a serialized header followed by raw embedded files at
 * recorded offsets. The header is checked first: a leading int flag, a version string and an MD5
 * of the access key must all match before the header object is deserialized, with only standard
 * and same-package classes allowed. The header's page map gives each entry's offset and size.
 * read_data copies those bytes into memory or into a file. initBook uses this to load book.xml
 * into a Book with page images, text rows and touch regions. The mp3 and exam helpers extract
 * single entries to disk and depend on initBook having set the header.
 */
package com.telleren.book;

import com.evneto.util.BeiKaoConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class TongBuBook {

    private Book book;
    private TongBuHeader header;
    private List<String> jpgList;
    private final String VERSION = "v1.0";
    private byte[] head = null;
    private final int BUFFER_SIZE = 1024;
    private Boolean mReadingFlag = false;
    private File bookFile;
    private String tongBuKey;

    /**
     * The path is only wrapped in a File here; its existence is first checked when a read method
     * runs.
     */
    public TongBuBook(String book, String key) {
        if (null == head) {
            head = new byte[1024 * 1024];
            for (int i = 0; i < 1024 * 1024; i++) {
                head[i] = (byte) 0xff;
            }
        }

        if (null == bookFile) {
            this.bookFile = new File(book);
        }
        // The key is stored as given; read_header compares its MD5 with the value stored in the
        // file.
        this.tongBuKey = key;
    }

    public TongBuHeader getHeader() {
        return header;
    }

    /**
     * The header layout is an int flag, a UTF version, a UTF key hash, an int length, then one
     * serialized object; a version other than v1.0 returns null.
     */
    private Object read_header() throws Exception {
        if (bookFile.exists() == false) {
            throw new Exception("资源文件不存在：" + bookFile.getPath());
        }
        DataInputStream iis;
        Object ret = null;
        iis = new DataInputStream(new FileInputStream(bookFile));

        int flag = iis.readInt();
        String version = iis.readUTF();
        String key = iis.readUTF();
        System.out.println("key  :" + key);
        // The key is checked before the format flag, so a file with the wrong key is rejected even
        // if its flag is wrong too.
        if (!FileTool.md5(tongBuKey).equals(key)) {
            iis.close();
            throw new Exception("验证失败，您不具有访问该文件的权限！");
        }
        int leng = iis.readInt();
        System.out.println("Header size :" + leng);

        // The flag must be all ones, which compares equal to -1 as a Java int.
        if (flag != 0xFFFFFFFF) {
            iis.close();
            throw new Exception("文件格式错误！");
        }

        if (VERSION.equals(version)) // v1.0
        {
            // Class resolution is filtered so that only the types accepted by isHeaderClass can be
            // loaded while reading the header object.
            ObjectInputStream obj_is = new ObjectInputStream(iis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isHeaderClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in header");
                    }
                    return super.resolveClass(desc);
                }
            };
            ret = obj_is.readObject();
        }

        iis.close();
        return ret;
    }

    /**
     * Accepts a serialized class name when, after removing array brackets, it is in java.lang,
     * java.util or this class's own package.
     */
    private static boolean isHeaderClass(String name) {
        boolean array = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            array = true;
        }
        if (array) {
            // A single letter left after removing the brackets is a primitive array descriptor,
            // for example "[[B", and is always allowed.
            if (name.length() == 1) {
                return true;
            }
            // Object array names such as "[Ljava.lang.String;" are reduced to "java.lang.String"
            // before the package test.
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.")
                || name.startsWith(TongBuBook.class.getPackage().getName() + ".");
    }

    /**
     * Returns one entry's bytes as an in-memory stream, or null if the file version is not v1.0;
     * the header flag and version are checked again on each call.
     */
    public ByteArrayInputStream read_data(TongBuPage info) throws Exception {
        if (bookFile.exists() == false) {
            throw new Exception("资源文件不存在：" + bookFile.getPath());
        }
        ByteArrayInputStream in;
        RandomAccessFile randFile = new RandomAccessFile(bookFile, "rw");


        int flag = randFile.readInt();
        String version = randFile.readUTF();

        if (flag != 0xFFFFFFFF) {
            randFile.close();
            throw new Exception("文件格式错误！");
        }


        if (VERSION.equals(version)) // v1.0
        {
            // The offset is absolute from the start of the file, so the flag and version reads
            // above do not change where copying begins.
            randFile.seek(info.getOffset());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            long left_size = info.getSize();
            int s;
            byte[] temp = new byte[BUFFER_SIZE];
            // Copies in chunks of at most 1024 bytes; a 2500-byte entry is read as 1024, 1024 and
            // then 452.
            while (left_size > 0) {
                if (left_size > BUFFER_SIZE) {
                    s = randFile.read(temp, 0, BUFFER_SIZE);

                    left_size -= s;
                } else {
                    s = randFile.read(temp, 0, (int) left_size);
                    left_size = 0;
                }
                buffer.write(temp, 0, s);
            }
            buffer.flush();
            buffer.close();

            in = new ByteArrayInputStream(buffer.toByteArray());
        } else {
            in = null;
        }
        randFile.close();
        return in;
    }

    /**
     * Writes one entry to a file and returns its path; a null entry returns null without opening
     * the book file.
     */
    public String read_data(TongBuPage info, String savePath) throws Exception {
        if (bookFile.exists() == false) {
            throw new Exception("资源文件不存在：" + bookFile.getPath());
        }
        String path = null;
        if (info == null)
            return path;
        // savePath is joined directly to the entry name, so it must already end with a separator.
        path = savePath + info.getFileName();
        if (mReadingFlag) {
            mReadingFlag = false;
            path = savePath + File.separator + "tmpReading.mp3";
        }
        RandomAccessFile randFile = new RandomAccessFile(bookFile, "rw");
        FileOutputStream fos;

        int flag = randFile.readInt();
        String version = randFile.readUTF();

        if (flag != 0xFFFFFFFF) {
            randFile.close();
            throw new Exception("文件格式错误！");
        }

        // When the version is not v1.0, nothing is written but the computed path is still
        // returned.
        if (VERSION.equals(version)) // v1.0
        {

            randFile.seek(info.getOffset());
            fos = new FileOutputStream(new File(path));
            long left_size = info.getSize();
            int s;
            byte[] temp = new byte[BUFFER_SIZE];
            while (left_size > 0) {
                if (left_size > BUFFER_SIZE) {
                    s = randFile.read(temp, 0, BUFFER_SIZE);

                    left_size -= s;
                } else {
                    s = randFile.read(temp, 0, (int) left_size);
                    left_size = 0;
                }
                fos.write(temp, 0, s);
            }
            fos.flush();
            fos.close();

        }
        randFile.close();

        return path;
    }

    /**
     * The header is deserialized once and reused; the book model is rebuilt only when the header
     * lists a book.xml entry.
     */
    public void initBook() throws Exception {
        System.out.println("Init book file: " + bookFile.getPath());
        if (header == null) {
            header = (TongBuHeader) read_header();
        }
        // The page map is keyed by entry name; this local variable hides the bookFile field for
        // the rest of the method.
        TongBuPage bookFile = (TongBuPage) header.getPages().get("book.xml");
        if (bookFile != null) {
            book = loadXML(read_data(bookFile));
        }
    }

    /**
     * Parses book.xml into a Book, and collects picture ids into jpgList, which is kept across
     * calls and only added to.
     */
    private Book loadXML(ByteArrayInputStream inputSteam) {
        Book book = new Book();
        if (jpgList == null) {
            jpgList = new ArrayList<>();
        }
        SAXReader saxReader = new SAXReader();
        // 不关联dtd / external entities resolve to empty input
        saxReader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new ByteArrayInputStream("".getBytes()));
            }
        });
        try {
            Document document = saxReader.read(inputSteam);
            Element meta = (Element) document.selectSingleNode("//meta-data");
            book.setName(meta.elementText("name"));
            book.setPublisher(meta.elementText("publisher"));
            book.setVersion(meta.elementText("version"));
            book.setGrade(meta.elementText("grade"));
            book.setPhase(meta.elementText("phase"));
            // A non-numeric page-size throws NumberFormatException, which is not caught here and
            // reaches initBook's caller.
            book.setPageSize(Integer.valueOf(meta.elementText("page-size")));


            List<Element> contentList = document.selectNodes("//catalog/content");
            for (Element content : contentList) {
                BookPage page = new BookPage();
                page.setTitle(content.attributeValue("title"));
                page.setPage(content.attributeValue("page"));
                page.setType(content.attributeValue("type"));

                // Type "0" entries named cover, header or catalog, ignoring case, go to those
                // lists; any non-"0" type goes to catalogContent; other type "0" titles are placed
                // in no list.
                if ("cover".equalsIgnoreCase(page.getTitle()) && "0".equals(page.getType())) {
                    book.getCover().add(page);
                } else if ("header".equalsIgnoreCase(page.getTitle()) && "0".equals(page.getType())) {
                    book.getHeader().add(page);
                } else if ("catalog".equalsIgnoreCase(page.getTitle()) && "0".equals(page.getType())) {
                    book.getCatalog().add(page);
                } else if (!"0".equals(page.getType())) {
                    book.getCatalogContent().add(page);
                }
                // Every type "0" entry's page value is recorded once as a picture id; a missing
                // type attribute throws here.
                if (page.getType().equals("0") && !jpgList.contains(page.getPage())) {
                    jpgList.add(page.getPage());
                }
            }

            // Each page element becomes a map of text rows keyed by row id, stored under its
            // picture attribute; a repeated picture id replaces the earlier map.
            List<Element> pageList = document.selectNodes("//page");
            for (Element pageNode : pageList) {
                // TreeMap keeps each page's rows ordered by id.
                TreeMap<String, TextRow> onePage = new TreeMap<>();
                String id = pageNode.attributeValue("picture");
                if (!jpgList.contains(id)) {
                    jpgList.add(id);
                }

                List<Element> markerList = pageNode.elements("marker");
                for (Element marker : markerList) {

                    TextRow row = new TextRow(marker.attributeValue("page"), marker.attributeValue("english"));
                    row.setMp3(marker.attributeValue("mp3"));
                    row.setIndex(Integer.valueOf(marker.attributeValue("index")));
                    row.setPicture(id);
                    row.setPageNum(Integer.valueOf(marker.attributeValue("page-num")));
                    row.setChinese(marker.elementText("chinese"));
                    List<Element> pointList = marker.elements("point");
                    List<ImagePoint> points = new ArrayList<>();
                    for (Element point : pointList) {
                        ImagePoint p = new ImagePoint();
                        p.setX1(Integer.valueOf(point.attributeValue("x1")));
                        p.setY1(Integer.valueOf(point.attributeValue("y1")));
                        p.setX2(Integer.valueOf(point.attributeValue("x2")));
                        p.setY2(Integer.valueOf(point.attributeValue("y2")));
                        p.setSeq(Integer.valueOf(point.attributeValue("seq")));
                        points.add(p);
                    }
                    row.setPoints(points);
                    onePage.put(row.getId(), row);
                }
                book.getAllPages().put(id, onePage);
            }
            // After sorting, the first picture id chooses the initial current page, which is set
            // only if that picture has parsed rows; an empty list throws here.
            jpgList = FileTool.sortFileList(jpgList);
            if (book.getAllPages().containsKey(jpgList.get(0))) {
                book.setCurrentPage((TreeMap) book.getAllPages().get(jpgList.get(0)));
            }
            inputSteam.close();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return book;
    }//loadXML

    /**
     * Opens and initializes a book with the built-in key; any failure, including a key mismatch,
     * is printed and returns null.
     */
    public static TongBuBook getTongBuBook(String filename) {
        TongBuBook returnbook;
        try {
            String keyStr = "bitou_beikao_cet";
            TongBuBook book = new TongBuBook(filename, keyStr);
            book.initBook();
            returnbook = book;
            System.out.println("header: " + returnbook.getHeader().getPages().keySet().toString());
        } catch (Exception e) {
            e.printStackTrace();
            returnbook = null;
        }
        return returnbook;
    }

    /**
     * Every existing file in the mp3 directory is deleted before extracting, so only the latest
     * extracted track remains; null is returned on failure.
     */
    public String getMp3File(TongBuBook tongBu, String keyName) {
        final File path = new File(BeiKaoConstants.dir + "mp3");
        // check if path exists
        if (!path.exists()) {
            path.mkdirs();
        } else {
            File[] children = path.listFiles();
            if (null != children && children.length > 0)
                for (File f : children) {
                    f.delete();
                }
        }
        try {
            // The entry is looked up in this instance's header but read from the passed book; a
            // missing key passes null and yields null.
            String mp3file = tongBu.read_data((TongBuPage) header.getPages().get(keyName), path.getPath() + "/");
            return mp3file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts the exam.xml entry into the shared directory and returns the written path, or null
     * on failure.
     */
    public String getExam(TongBuBook tongBu) {
        try {
            String examfile = tongBu.read_data((TongBuPage) header.getPages().get("exam.xml"), BeiKaoConstants.dir);
            return examfile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
