/*
 * Lists two code formats, QR code and barcode, as enum constants.
 */
package app.model

enum class CodeFormat {
    QRCODE,
    BARCODE
}
