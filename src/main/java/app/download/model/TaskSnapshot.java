/*
 * StickerResource subtype that declares nothing further of its own.
 */
package app.download.model;

public interface TaskSnapshot extends StickerResource {
}
