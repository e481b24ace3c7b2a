#!/usr/bin/env bash
# Compiles and links src/main/res with Debian's aapt2. The ids in the committed R.java are kept
# (--stable-ids), and the R that aapt2 writes is the one compiled. Also writes the
# test_config.properties through which Robolectric reads the linked resources.
# With the argument "assets" (after the game data is written) it links again with target/assets.
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
out="$top/target"
link() {
	aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
		--manifest "$top/src/main/AndroidManifest.xml" --stable-ids "$out/stable-ids.txt" "$@" "$out/res.zip"
}
if [ "${1:-}" = assets ]; then
	cp -r "$top/src/main/assets/." "$out/assets/"
	link -A "$out/assets"
	exit
fi
mkdir -p "$out/java" "$out/assets" "$out/test-classes/com/android/tools"
awk '/public static final class/{t=$5} /=0x/{split($5,a,"=");sub(";","",a[2]);print "com.bradetec.empires:" t "/" a[1] " = " a[2]}' \
	"$top/src/main/java/com/bradetec/empires/R.java" > "$out/stable-ids.txt"
rm -f "$out/res.zip"
aapt2 compile --dir "$top/src/main/res" -o "$out/res.zip"
link --java "$out/java"
# androidx.test:monitor, which Robolectric needs, comes as an aar: its classes.jar goes on the test class path.
(cd "$out/monitor" && jar xf monitor-1.8.0.aar classes.jar)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=com.bradetec.empires
PROPS
