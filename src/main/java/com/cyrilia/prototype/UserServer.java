/*
 * Holds one user-to-service record as a serializable bean with plain getters and setters and no
 * logic of its own. Fields are filled either by one of three constructors or one at a time through
 * setters. Nothing validates or links the values, so any field may be null until a caller assigns
 * it.
 */
package com.cyrilia.prototype;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that id, and streams written before the change can no
 * longer be read.
 */
@SuppressWarnings("serial")
public class UserServer
  implements Serializable
{
  private Long userServerId;
  private Long userId;
  private Long curSerSeqId;
  private String isTry;
  private Date startData;
  private Date endData;
  private Integer leftSum;
  private Integer position;
  private String status;
  private Date crtDate;
  /**
   * This is a raw Set, so the element type is not checked at compile time. The constructors and
   * the setter keep the caller's set reference, so later changes to that set show through this
   * object.
   */
  private Set serverSeqs;
  private Long orderId;
  private String productNm;
  private Integer productId;
  private Integer productCnt;

  public UserServer()
  {
  }

  /**
   * Sets only the set; every other field stays null, userServerId included.
   */
  public UserServer(Set serverSeqs)
  {
    this.serverSeqs = serverSeqs;
  }

  /**
   * Fills every field except userServerId, orderId, productNm, productId and productCnt, which
   * stay null until their setters are called.
   */
  public UserServer(Long userId, Long curSerSeqId, String isTry, Date startData, Date endData, Integer leftSum, Integer position, String status, Date crtDate, Set serverSeqs)
  {
    this.userId = userId;
    this.curSerSeqId = curSerSeqId;
    this.isTry = isTry;
    this.startData = startData;
    this.endData = endData;
    this.leftSum = leftSum;
    this.position = position;
    this.status = status;
    this.crtDate = crtDate;
    this.serverSeqs = serverSeqs;
  }

  public Date getCrtDate()
  {
    return this.crtDate;
  }

  public Long getCurSerSeqId()
  {
    return this.curSerSeqId;
  }

  public Date getEndData()
  {
    return this.endData;
  }

  public String getIsTry()
  {
    return this.isTry;
  }

  public Integer getLeftSum()
  {
    return this.leftSum;
  }

  public Long getOrderId()
  {
    return this.orderId;
  }

  public Integer getPosition()
  {
    return this.position;
  }

  public Integer getProductCnt()
  {
    return this.productCnt;
  }

  public Integer getProductId()
  {
    return this.productId;
  }

  public String getProductNm()
  {
    return this.productNm;
  }

  public Set getServerSeqs()
  {
    return this.serverSeqs;
  }

  public Date getStartData()
  {
    return this.startData;
  }

  public String getStatus()
  {
    return this.status;
  }

  public Long getUserId()
  {
    return this.userId;
  }

  public Long getUserServerId()
  {
    return this.userServerId;
  }

  public void setCrtDate(Date crtDate)
  {
    this.crtDate = crtDate;
  }

  public void setCurSerSeqId(Long curSerSeqId)
  {
    this.curSerSeqId = curSerSeqId;
  }

  public void setEndData(Date endData)
  {
    this.endData = endData;
  }

  public void setIsTry(String isTry)
  {
    this.isTry = isTry;
  }

  public void setLeftSum(Integer leftSum)
  {
    this.leftSum = leftSum;
  }

  public void setOrderId(Long orderId)
  {
    this.orderId = orderId;
  }

  public void setPosition(Integer position)
  {
    this.position = position;
  }

  public void setProductCnt(Integer productCnt)
  {
    this.productCnt = productCnt;
  }

  public void setProductId(Integer productId)
  {
    this.productId = productId;
  }

  public void setProductNm(String productNm)
  {
    this.productNm = productNm;
  }

  public void setServerSeqs(Set serverSeqs)
  {
    this.serverSeqs = serverSeqs;
  }

  public void setStartData(Date startData)
  {
    this.startData = startData;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setUserId(Long userId)
  {
    this.userId = userId;
  }

  /**
   * This setter is the only way to assign userServerId, because no constructor takes it.
   */
  public void setUserServerId(Long userServerId)
  {
    this.userServerId = userServerId;
  }
}
