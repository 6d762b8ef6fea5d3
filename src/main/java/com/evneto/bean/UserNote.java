/*
 * Carries one user note as a serializable bean: its owner, the exam, theme, theme type or item it
 * belongs to, its text, picture and state. The class only stores values. The public TYPE_ and
 * STATUS_ constants name the string codes meant for type and status, but nothing here checks that
 * those fields hold one of them.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.Date;

public class UserNote
  implements Serializable
{
  /**
   * A fixed id stops serialization from rejecting older streams only because the class shape
   * changed. Keep it unless the serialized form is meant to break.
   */
  private static final long serialVersionUID = 5504439849528897279L;
  /**
   * These are codes for the type field, one for each kind of stored note the names give. They are
   * strings so they can be compared directly with type.
   */
  public static final String TYPE_THEME_STORE = "1";
  public static final String TYPE_EXAM_STORE = "2";
  public static final String TYPE_ITEM_STORE = "3";
  /**
   * These are codes for the status field: "1" marks a normal note and "0" a deleted one.
   */
  public static final String STATUS_NORMAL = "1";
  public static final String STATUS_DELETE = "0";
  private Long noteId;
  private Long userId;
  private String examName;
  private Long examId;
  private String themeTypeName;
  private Long themeTypeId;
  private Long themeId;
  private Long itemId;
  private String type;
  /**
   * ind is an Integer, so it is null on any note built without an index.
   */
  private Integer ind;
  private String content;
  private String pictureUrl;
  private Date crtDate;
  private String status;
  private Integer itemCount;
  private String cetType;

  public UserNote()
  {
  }

  /**
   * Sets only the two ids; every other field stays null.
   */
  public UserNote(Long noteId, Long userId)
  {
    this.noteId = noteId;
    this.userId = userId;
  }

  /**
   * Takes every stored field except noteId, pictureUrl, itemCount and cetType. Those four stay
   * null until their setters assign them.
   */
  public UserNote(Long userId, String examName, Long examId, String themeTypeName, Long themeTypeId, Long themeId, Long itemId, String type, Integer ind, String content, Date crtDate, String status)
  {
    this.userId = userId;
    this.examName = examName;
    this.examId = examId;
    this.themeTypeName = themeTypeName;
    this.themeTypeId = themeTypeId;
    this.themeId = themeId;
    this.itemId = itemId;
    this.type = type;
    this.ind = ind;
    this.content = content;
    this.crtDate = crtDate;
    this.status = status;
  }

  public String getCetType()
  {
    return this.cetType;
  }

  public String getContent()
  {
    return this.content;
  }

  public Date getCrtDate()
  {
    return this.crtDate;
  }

  public Long getExamId()
  {
    return this.examId;
  }

  public String getExamName()
  {
    return this.examName;
  }

  public Integer getInd()
  {
    return this.ind;
  }

  public Integer getItemCount()
  {
    return this.itemCount;
  }

  public Long getItemId()
  {
    return this.itemId;
  }

  public Long getNoteId()
  {
    return this.noteId;
  }

  public String getStatus()
  {
    return this.status;
  }

  public Long getThemeId()
  {
    return this.themeId;
  }

  public Long getThemeTypeId()
  {
    return this.themeTypeId;
  }

  public String getThemeTypeName()
  {
    return this.themeTypeName;
  }

  public String getType()
  {
    return this.type;
  }

  public Long getUserId()
  {
    return this.userId;
  }

  public void setCetType(String cetType)
  {
    this.cetType = cetType;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setCrtDate(Date crtDate)
  {
    this.crtDate = crtDate;
  }

  public void setExamId(Long examId)
  {
    this.examId = examId;
  }

  public void setExamName(String examName)
  {
    this.examName = examName;
  }

  public void setInd(Integer ind)
  {
    this.ind = ind;
  }

  public void setItemCount(Integer itemCount)
  {
    this.itemCount = itemCount;
  }

  public void setItemId(Long itemId)
  {
    this.itemId = itemId;
  }

  public void setNoteId(Long noteId)
  {
    this.noteId = noteId;
  }

  /**
   * Accepts any string, so pass STATUS_NORMAL or STATUS_DELETE to stay within the declared codes.
   */
  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setThemeId(Long themeId)
  {
    this.themeId = themeId;
  }

  public void setThemeTypeId(Long themeTypeId)
  {
    this.themeTypeId = themeTypeId;
  }

  public void setThemeTypeName(String themeTypeName)
  {
    this.themeTypeName = themeTypeName;
  }

  /**
   * pictureUrl is only written here; this class offers no getter that returns it.
   */
  public void setPictureUrl(String pictureUrl)
  {
    this.pictureUrl = pictureUrl;
  }

  /**
   * Accepts any string, so pass TYPE_THEME_STORE, TYPE_EXAM_STORE or TYPE_ITEM_STORE to stay
   * within the declared codes.
   */
  public void setType(String type)
  {
    this.type = type;
  }

  public void setUserId(Long userId)
  {
    this.userId = userId;
  }
}
