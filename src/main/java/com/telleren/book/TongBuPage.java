/*
 * Immutable record of one file in the package: its bytes are the size bytes starting at offset, so
 * offset 1024 with size 300 covers bytes 1024 to 1323.
 */
package com.telleren.book;

import java.io.Serializable;

/**
 * 资源包中一个文件的位置: 在包文件中的偏移和长度, 以及文件名。
 */
public class TongBuPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private long offset;
	private long size;

	public TongBuPage(String fileName, long offset, long size) {
		this.fileName = fileName;
		this.offset = offset;
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public long getOffset() {
		return offset;
	}

	public long getSize() {
		return size;
	}
}
