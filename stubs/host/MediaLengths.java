/*
 * Stand-in for the media lengths that Robolectric's MediaPlayer needs: it plays no sound and
 * refuses a source it has no MediaInfo for. This gives each source its real length, read from the
 * file itself (WAV through javax.sound.sampled): a song by its path, a pad clip
 * (android.resource://<package>/<id>) through the raw resource it names. A source it can't read
 * gets none, so the player refuses it. Install it with ShadowMediaPlayer.setMediaInfoProvider.
 */
package host;

import android.content.Context;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MediaLengths implements ShadowMediaPlayer.MediaInfoProvider {

	final Context context;

	public MediaLengths(Context context) {
		this.context = context;
	}

	@Override
	public MediaInfo get(DataSource source) {
		String name = ReflectionHelpers.getField(source, "dataSource");
		Uri uri = Uri.parse(name);
		try (InputStream in = new BufferedInputStream("android.resource".equals(uri.getScheme())
				? context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()))
				: new FileInputStream(name))) {
			AudioInputStream audio = AudioSystem.getAudioInputStream(in);
			return new MediaInfo((int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate()), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
