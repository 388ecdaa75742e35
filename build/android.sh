#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each AAR's classes.jar on the class path (target/classes),
# makes R.java for the app and every library package with Debian's aapt, and the resource package
# and test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=()
unzip -qo "$t/test-aar/monitor.aar" classes.jar -d "$t/test-aar"
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$d" || true
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$t/classes"; fi
  fi
  # androidx.core is there for Fresco's classes; its attrs clash with support-compat's.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $d != *androidx.core* ]]; then
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.norrevik.callcenter
PROPS
