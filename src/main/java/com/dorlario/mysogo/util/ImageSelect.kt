/*
 * Lets an Activity get an image from the camera or the gallery, and prepares picked images for
 * use. A chooser dialog leads to takePicture or chooseFromGallery, and each launches another
 * activity for a result with one of this class's request codes. The context passed in at
 * construction must be an Activity, because every launch casts it to one. For camera captures,
 * createImageFile makes the target file first and records its path, and the caller reads that path
 * through getmCurrentPhotoPath once the result arrives. rotateBitmapOrientation then turns a
 * picked image upright by its EXIF tag, and getImageUri stores a bitmap in the media store.
 */
package com.dorlario.mysogo.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore

import com.dorlario.mysogo.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ImageSelect(context: Context) {

    /**
     * Request codes for startActivityForResult. Here takePicture uses CHOICE_AVATAR_FROM_CAMERA
     * (1) and chooseFromGallery uses CHOICE_AVATAR_FROM_GALLERY (2), so the Activity's
     * onActivityResult must match on these values.
     */
    val CHOICE_AVATAR_FROM_CAMERA = 1
    val CHOICE_AVATAR_FROM_GALLERY = 2
    val CHOICE_AVATAR_FROM_CROP = 3
    val CHOICE_AVATAR_VIDEO_FROM_CAMERA = 4
    val EXIT_CHAT_GROUP = 5
    val CHOICE_AVATAR_REMOVE_PHOTO = 6
    var imageByteArrayData: ByteArray? = null
    var imageByteArrayChat: ByteArray? = null
    val MEDIA_TYPE_IMAGE = 1

    private var mContext: Context? = null
    private var mPreferences: AppPreference? = null
    /**
     * Set only by createImageFile, as the new file's absolute path prefixed with "file:". It stays
     * null until takePicture has created a file.
     */
    private var mCurrentPhotoPath: String? = null
    private var currentVideoFile: File? = null
    private var curretnVideoUri: Uri? = null
    private var mCurretnVideoPath: String? = null
    fun getmCurrentPhotoPath(): String? {
        return mCurrentPhotoPath
    }

    fun getVideoFilePath(): String? {
        return mCurretnVideoPath
    }

    init {
        mContext = context
        mPreferences = AppPreference.getInstance(mContext!!)
    }

    fun selectImageWithRemove() {
        val items = arrayOf<CharSequence>(getString(R.string.tv_take_photo), getString(R.string.tv_from_gallery), getString(R.string.tv_cancel))
        val builder = AlertDialog.Builder(
            mContext!!
        )
        builder.setTitle(R.string.tv_add_photo)
        // Choices are matched by their label text rather than their index, so the branches rely on
        // the three labels being distinct. Cancel only closes the dialog.
        builder.setItems(items) { dialog, item ->
            if (items[item] == getString(R.string.tv_take_photo)) {
                dialog.dismiss()
                takePicture()
            } else if (items[item] == getString(R.string.tv_from_gallery)) {
                dialog.dismiss()
                chooseFromGallery()
            } else if (items[item] == getString(R.string.tv_cancel)) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    fun getString(i:Int):String{
        return mContext!!.getString(i)
    }

    /**
     * Decodes the file behind uri and returns a copy rotated clockwise by the angle its EXIF
     * orientation needs. Only the 90, 180 and 270 tags change the angle. Normal, missing or
     * mirrored tags, or an IOException while reading EXIF, leave the angle at 0 and the image
     * unrotated. For example, ORIENTATION_ROTATE_90 on a 4000x3000 photo gives a 3000x4000 bitmap.
     */
    fun rotateBitmapOrientation(uri: Uri): Bitmap {
        val realPathFromURI = AppUtil.getRealPathFromURI(uri, mContext!!)
        var rotateAngle : Int? = 0

        try {
            val exif = ExifInterface(realPathFromURI)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    rotateAngle = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotateAngle = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    rotateAngle = 270
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Create and configure BitmapFactory
        val matrix = Matrix()
        matrix.postRotate(rotateAngle!!.toFloat())
        val bounds = File(realPathFromURI)
        val bitmapOptions = BitmapFactory.Options()
        // No sampling options are set, so the whole image is decoded at full resolution before it
        // is rotated.
        val bitmap = BitmapFactory.decodeFile(bounds.absolutePath, bitmapOptions)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Starts the camera so that it saves into a newly created file. mContext must be an Activity,
     * or the cast at launch throws ClassCastException.
     */
    fun takePicture() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Nothing happens when no installed app can handle the capture intent.
        if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File?=null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Allow handing a file:// URI to the camera app
                try {
                    val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    m.invoke(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The camera app writes the full image to this file instead of returning a
                // thumbnail, and the caller later finds the file through getmCurrentPhotoPath.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile)
                )
                (mContext as Activity).startActivityForResult(takePictureIntent, CHOICE_AVATAR_FROM_CAMERA)
            }
        }
    }

    fun chooseFromGallery() {
        // Picks from the external images collection when storage is mounted, and from the internal
        // images collection otherwise.
        var i: Intent?
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            i = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        } else {
            i = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            )
        }
        // The picked image's URI comes back in the result for CHOICE_AVATAR_FROM_GALLERY.
        i.putExtra("return-data", true)
        i.type = "image/*"
        (mContext as Activity).startActivityForResult(
                i,
                CHOICE_AVATAR_FROM_GALLERY
            )
    }

    /**
     * Inserts inImage into the media store under the title "Title" and parses the returned
     * location string into a Uri.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)


        val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // createTempFile puts random characters between the prefix and the suffix, giving names
        // like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg, so two captures in the same second still get
        // distinct files. If the directory cannot be written it throws IOException, which
        // takePicture catches.
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )

        // The "file:" prefix makes the stored value a URI string rather than a plain file path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath()
        println("Path is  " + mCurrentPhotoPath)

        return image
    }

}
