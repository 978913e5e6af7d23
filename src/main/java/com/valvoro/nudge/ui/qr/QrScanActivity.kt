/*
 * Runs a scan screen that draws a title, an optional subtitle, a square camera preview and Cancel,
 * asks for the camera permission when needed, then binds preview and frame analysis to the
 * activity's lifecycle. Frames are decoded on one background thread and hits go to the confirmer;
 * the first confirmed text returns with RESULT_OK through finishWith, while a refused permission
 * or Cancel returns RESULT_CANCELED. The executor is made in onCreate and shut down in onDestroy.
 */
package com.valvoro.nudge.ui.qr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.valvoro.nudge.ui.theme.NudgeTheme
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The scanner behind [ScanQrContract]: the back camera's preview with every frame handed to
 * [decodeFrame]; the first code [ScanConfirmer] confirms is returned as the result.
 */
class QrScanActivity : ComponentActivity() {

    /**
     * Keeps state across frames, so there is one per activity; offer is only called from the
     * single analysis thread.
     */
    private val confirmer = ScanConfirmer()
    /**
     * Both lateinit fields are set at the start of onCreate, before startCamera can run and read
     * them.
     */
    private lateinit var analysisExecutor: ExecutorService
    private lateinit var previewView: PreviewView

    /**
     * Registered as a field initializer, since result launchers must be registered before the
     * activity is started; a refusal ends the scan as cancelled.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else finishWith(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analysisExecutor = Executors.newSingleThreadExecutor()
        // Created once so the same view goes to AndroidView and supplies its surfaceProvider to
        // the camera Preview.
        previewView = PreviewView(this).apply { scaleType = PreviewView.ScaleType.FILL_CENTER }
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "Scan code"
        val subtitle = intent.getStringExtra(EXTRA_SUBTITLE)
        setContent {
            NudgeTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        Text(title, style = MaterialTheme.typography.headlineSmall)
                        if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodyMedium)
                        AndroidView(factory = { previewView }, modifier = Modifier.fillMaxWidth().aspectRatio(1f))
                        TextButton(onClick = { finishWith(null) }) { Text("Cancel") }
                    }
                }
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The provider arrives asynchronously; the listener runs on the main thread, where binding
        // to the lifecycle happens.
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
            // KEEP_ONLY_LATEST drops frames that arrive while one is still being decoded, so slow
            // decoding never builds a backlog.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(analysisExecutor) { image -> analyze(image) }
            // Unbinding first leaves no earlier use cases bound if the camera is started again.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            // Copies the whole plane, row padding included, which is why rowStride rather than
            // width is passed as the data width.
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val code = decodeFrame(bytes, plane.rowStride, image.width, image.height) ?: return
            val confirmed = confirmer.offer(code) ?: return
            // finishWith sets the result and finishes the activity, so it is posted to the UI
            // thread.
            runOnUiThread { finishWith(confirmed) }
        } finally {
            // Closed on every path, including the early returns, because analysis delivers no
            // further frames until the image is closed.
            image.close()
        }
    }

    private fun finishWith(text: String?) {
        if (text == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, text))
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }

    companion object {
        const val EXTRA_TITLE = "com.valvoro.nudge.qr.TITLE"
        const val EXTRA_SUBTITLE = "com.valvoro.nudge.qr.SUBTITLE"
        const val EXTRA_RESULT = "com.valvoro.nudge.qr.RESULT"
    }
}
