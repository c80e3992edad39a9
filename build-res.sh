#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources). Needs Debian's aapt and android-framework-res (see setup.sh).
# - unzips the AARs that maven-dependency-plugin copied to target/aar/{main,all}
# - main AARs: classes.jar (+ libs/*.jar) into target/classes; test-only AARs: into target/test-classes
# - aapt: app res + every AAR's res in one table -> target/generated-sources/r (R.java for the app and each AAR package)
#   and target/app.ap_ (binary resources + manifest) for Robolectric
# - writes target/test-classes/com/android/tools/test_config.properties
# - stages the sources for kotlinc and javac into target/src-staged: src/main/java less the files named
#   in build-excludes.txt (those that do not compile yet), plus the stand-ins in stubs/ (less those
#   named there as stubs/...)
set -euo pipefail
B=$(cd "$(dirname "$0")" && pwd)
T=$B/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: run setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f $FRAMEWORK ] || { echo "$FRAMEWORK missing: run setup.sh" >&2; exit 1; }

rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/src-staged"
mkdir -p "$T/src-staged"
(cd "$B/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | { grep -vxF -f <(grep -v '^#' "$B/build-excludes.txt") || true; } | xargs -r cp --parents -t "$T/src-staged")
(cd "$B/stubs" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | { grep -vxF -f <(sed -n 's|^stubs/||p' "$B/build-excludes.txt") || true; } | xargs -r cp --parents -t "$T/src-staged")
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1 = aar file, $2 = where its classes go
  local n; n=$(basename "$1" .aar)
  mkdir -p "$T/aar/x/$n"; unzip -q -o "$1" -d "$T/aar/x/$n"
  for j in "$T/aar/x/$n/classes.jar" "$T/aar/x/$n"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}

RES=(); PKGS=()
for a in "$T"/aar/main/*.aar; do
  unpack "$a" "$T/classes"
  n=$(basename "$a" .aar)
  [ -d "$T/aar/x/$n/res" ] && RES+=(-S "$T/aar/x/$n/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/x/$n/AndroidManifest.xml" | head -1)")
done
for a in "$T"/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# packages whose R the app's code imports get R too, with the same values
PKGS+=(app app.ids app.performer links resources res venueres venue performerres net.zalrenia.core datepicker invite util common)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$B/src/main/res" "${RES[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"

# the one key Robolectric needs: package, Application class, theme and activities come from the apk's manifest
echo "android_resource_apk=$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
