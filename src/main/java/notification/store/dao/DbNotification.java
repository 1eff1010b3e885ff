/*
 * Holds one notification row as twenty-three plain fields, each passed to a constructor and read
 * back through a getter. The main constructor rejects null for its nine string arguments. The
 * defaults constructor swaps in preset values for arguments flagged in a bit mask, and the
 * no-argument constructor flags all of them. equals, hashCode and toString cover every field, so
 * two objects are equal only when all values match, database id included.
 */
package notification.store.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbNotification {
   /**
    * The only final field. It may be null, and the DAO then binds NULL for the id column instead
    * of a number.
    */
   public final Long dbId;
   public long nid;
   public String msgClass;
   /**
    * The DAO adds createTime to expireTime, and to stickyExpire, in SQL and compares each sum with
    * the current time in whole seconds, so these values have to share that unit.
    */
   public long createTime;
   public long expireTime;
   public long receivedTime;
   public String title;
   public String remark;
   public String iconUrl;
   public String h5Url;
   public String jump;
   /**
    * The defaults constructor sets this to 1, while every other numeric field defaults to 0.
    */
   public int box;
   public int popType;
   public int showFrequency;
   public int frequency;
   /**
    * The DAO clears only rows where this is 1 and sets it to 0, so 1 marks a sticky row.
    */
   public int sticky;
   public long stickyExpire;
   public String msgType;
   public long wsId;
   public String clientSign;
   /**
    * Stored as 0 or 1. markRead sets 1, and the read filter compares against 1 or 0. Its getter
    * keeps the name isRead but returns this int.
    */
   public int isRead;
   public String ext;
   public int adPositionId;

   public final Long getDbId() {
      return this.dbId;
   }

   public final long getNid() {
      return this.nid;
   }

   public final String getMsgClass() {
      return this.msgClass;
   }

   public final long getCreateTime() {
      return this.createTime;
   }

   public final long getExpireTime() {
      return this.expireTime;
   }

   public final long getReceivedTime() {
      return this.receivedTime;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getRemark() {
      return this.remark;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final String getH5Url() {
      return this.h5Url;
   }

   public final String getJump() {
      return this.jump;
   }

   public final int getBox() {
      return this.box;
   }

   public final int getPopType() {
      return this.popType;
   }

   public final int getShowFrequency() {
      return this.showFrequency;
   }

   public final int getFrequency() {
      return this.frequency;
   }

   public final int getSticky() {
      return this.sticky;
   }

   public final long getStickyExpire() {
      return this.stickyExpire;
   }

   public final String getMsgType() {
      return this.msgType;
   }

   public final long getWsId() {
      return this.wsId;
   }

   public final String getClientSign() {
      return this.clientSign;
   }

   public final int isRead() {
      return this.isRead;
   }

   public final String getExt() {
      return this.ext;
   }

   public final int getAdPositionId() {
      return this.adPositionId;
   }

   /**
    * Each of the nine string arguments goes through checkNotNullParameter, which throws before any
    * field is set. dbId and the primitive arguments are not checked.
    */
   public DbNotification(Long dbId, long nid, String msgClass, long createTime, long expireTime, long receivedTime, String title, String remark, String iconUrl, String h5Url, String jump, int box, int popType, int showFrequency, int frequency, int sticky, long stickyExpire, String msgType, long wsId, String clientSign, int isRead, String ext, int adPositionId) {
      Intrinsics.checkNotNullParameter(msgClass, "typeClass");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(remark, "remark");
      Intrinsics.checkNotNullParameter(iconUrl, "iconUrl");
      Intrinsics.checkNotNullParameter(h5Url, "h5Url");
      Intrinsics.checkNotNullParameter(jump, "jump");
      Intrinsics.checkNotNullParameter(msgType, "msgType");
      Intrinsics.checkNotNullParameter(clientSign, "clientSign");
      Intrinsics.checkNotNullParameter(ext, "ext");
      this.dbId = dbId;
      this.nid = nid;
      this.msgClass = msgClass;
      this.createTime = createTime;
      this.expireTime = expireTime;
      this.receivedTime = receivedTime;
      this.title = title;
      this.remark = remark;
      this.iconUrl = iconUrl;
      this.h5Url = h5Url;
      this.jump = jump;
      this.box = box;
      this.popType = popType;
      this.showFrequency = showFrequency;
      this.frequency = frequency;
      this.sticky = sticky;
      this.stickyExpire = stickyExpire;
      this.msgType = msgType;
      this.wsId = wsId;
      this.clientSign = clientSign;
      this.isRead = isRead;
      this.ext = ext;
      this.adPositionId = adPositionId;
   }

   // Each bit set in defaultsMask replaces the matching argument with its default value.
   public DbNotification(Long dbId, long nid, String msgClass, long createTime, long expireTime, long receivedTime, String title, String remark, String iconUrl, String h5Url, String jump, int box, int popType, int showFrequency, int frequency, int sticky, long stickyExpire, String msgType, long wsId, String clientSign, int isRead, String ext, int adPositionId, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit value 2^n stands for the argument at position n+1: 1 is dbId, 2048 is box, 4194304 is
      // adPositionId. Defaults are null for dbId, an empty string for text, 1 for box and 0 for
      // other numbers. Example: mask 2048 keeps every argument except box, which becomes 1. The
      // last test is written with == 0 and swapped branches, which gives the same effect. The
      // marker argument is never read.
      this((defaultsMask & 1) != 0 ? null : dbId,
              (defaultsMask & 2) != 0 ? 0L : nid,
              (defaultsMask & 4) != 0 ? "" : msgClass,
              (defaultsMask & 8) != 0 ? 0L : createTime,
              (defaultsMask & 16) != 0 ? 0L : expireTime,
              (defaultsMask & 32) != 0 ? 0L : receivedTime,
              (defaultsMask & 64) != 0 ? "" : title,
              (defaultsMask & 128) != 0 ? "" : remark,
              (defaultsMask & 256) != 0 ? "" : iconUrl,
              (defaultsMask & 512) != 0 ? "" : h5Url,
              (defaultsMask & 1024) != 0 ? "" : jump,
              (defaultsMask & 2048) != 0 ? 1 : box,
              (defaultsMask & 4096) != 0 ? 0 : popType,
              (defaultsMask & 8192) != 0 ? 0 : showFrequency,
              (defaultsMask & 16384) != 0 ? 0 : frequency,
              (defaultsMask & 32768) != 0 ? 0 : sticky,
              (defaultsMask & 65536) != 0 ? 0L : stickyExpire,
              (defaultsMask & 131072) != 0 ? "" : msgType,
              (defaultsMask & 262144) != 0 ? 0L : wsId,
              (defaultsMask & 524288) != 0 ? "" : clientSign,
              (defaultsMask & 1048576) != 0 ? 0 : isRead,
              (defaultsMask & 2097152) != 0 ? "" : ext,
              (defaultsMask & 4194304) == 0 ? adPositionId : 0);
   }

   public DbNotification() {
      // 8388607 is 2^23 − 1, so all 23 bits are set and every argument is replaced. The result has
      // a null id, empty strings, zeros and box 1, and the nulls passed here never reach the null
      // checks.
      this(null, 0L, null, 0L, 0L, 0L, null, null, null, null, null, 0, 0, 0, 0, 0, 0L, null, 0L, null, 0, null, 0, 8388607, null);
   }

   @Override
   public boolean equals(Object other) {
      // The same reference is equal at once. Otherwise the other object must be a DbNotification
      // with every field equal, where Intrinsics.areEqual treats two nulls as equal. A null
      // argument fails instanceof and returns false.
      if (this != other) {
         if (other instanceof DbNotification) {
            DbNotification that = (DbNotification)other;
            if (Intrinsics.areEqual(this.dbId, that.dbId) && this.nid == that.nid && Intrinsics.areEqual(this.msgClass, that.msgClass) && this.createTime == that.createTime && this.expireTime == that.expireTime && this.receivedTime == that.receivedTime && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.remark, that.remark) && Intrinsics.areEqual(this.iconUrl, that.iconUrl) && Intrinsics.areEqual(this.h5Url, that.h5Url) && Intrinsics.areEqual(this.jump, that.jump) && this.box == that.box && this.popType == that.popType && this.showFrequency == that.showFrequency && this.frequency == that.frequency && this.sticky == that.sticky && this.stickyExpire == that.stickyExpire && Intrinsics.areEqual(this.msgType, that.msgType) && this.wsId == that.wsId && Intrinsics.areEqual(this.clientSign, that.clientSign) && this.isRead == that.isRead && Intrinsics.areEqual(this.ext, that.ext) && this.adPositionId == that.adPositionId) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Folds the fields in declaration order as result*31 plus the field's hash, with null
      // references counting 0, so objects equal under equals get the same hash. Example for the
      // first two steps: dbId null gives 0, then nid 5 gives 0*31 + Long.hashCode(5) = 5.
      int result = this.dbId != null ? this.dbId.hashCode() : 0;
      result = result * 31 + Long.hashCode(this.nid);
      result = result * 31 + (this.msgClass != null ? this.msgClass.hashCode() : 0);
      result = result * 31 + Long.hashCode(this.createTime);
      result = result * 31 + Long.hashCode(this.expireTime);
      result = result * 31 + Long.hashCode(this.receivedTime);
      result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
      result = result * 31 + (this.remark != null ? this.remark.hashCode() : 0);
      result = result * 31 + (this.iconUrl != null ? this.iconUrl.hashCode() : 0);
      result = result * 31 + (this.h5Url != null ? this.h5Url.hashCode() : 0);
      result = result * 31 + (this.jump != null ? this.jump.hashCode() : 0);
      result = result * 31 + Integer.hashCode(this.box);
      result = result * 31 + Integer.hashCode(this.popType);
      result = result * 31 + Integer.hashCode(this.showFrequency);
      result = result * 31 + Integer.hashCode(this.frequency);
      result = result * 31 + Integer.hashCode(this.sticky);
      result = result * 31 + Long.hashCode(this.stickyExpire);
      result = result * 31 + (this.msgType != null ? this.msgType.hashCode() : 0);
      result = result * 31 + Long.hashCode(this.wsId);
      result = result * 31 + (this.clientSign != null ? this.clientSign.hashCode() : 0);
      result = result * 31 + Integer.hashCode(this.isRead);
      result = result * 31 + (this.ext != null ? this.ext.hashCode() : 0);
      return result * 31 + Integer.hashCode(this.adPositionId);
   }

   @Override
   public String toString() {
      // Labels dbId as "id" and msgClass as "typeClass", under the prefix "DBNotification", so log
      // searches need those labels.
      return "DBNotification(id=" + this.dbId + ", nid=" + this.nid + ", typeClass=" + this.msgClass + ", createTime=" + this.createTime + ", expireTime=" + this.expireTime + ", receivedTime=" + this.receivedTime + ", title=" + this.title + ", remark=" + this.remark + ", iconUrl=" + this.iconUrl + ", h5Url=" + this.h5Url + ", jump=" + this.jump + ", box=" + this.box + ", popType=" + this.popType + ", showFrequency=" + this.showFrequency + ", frequency=" + this.frequency + ", sticky=" + this.sticky + ", stickyExpire=" + this.stickyExpire + ", msgType=" + this.msgType + ", wsId=" + this.wsId + ", clientSign=" + this.clientSign + ", isRead=" + this.isRead + ", ext=" + this.ext + ", adPositionId=" + this.adPositionId + ")";
   }
}
