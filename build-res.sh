#!/bin/bash
# Called by Maven (generate-sources) as: build-res.sh <basedir> <target>
# Needs Debian packages: aapt android-framework-res
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "build-res.sh: needs Debian packages aapt android-framework-res" >&2; exit 1; }
APP_PKG=com.garvalin.edusensenote
EXTRA_PKGS=garvalin.edusense.note:com.tordelia.edusenselibrary   # the repo's DataBinderMapper reads garvalin.edusense.note.R

rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/r-lib"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES_ARGS=()
# aapt: with several -S the first match wins, so the app's res goes first; the AARs follow in
# file-name order (in 28.0.0 the few names two AARs share have the same value, so order is moot).
for scope_dir in "$T"/aar/*/; do
  scope=$(basename "$scope_dir")
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$scope_dir"*.aar; do
    name=$(basename "$aar" .aar); x="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    [ "$scope" = test ] && continue
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then RES_ARGS+=(-S "$x/res"); fi
    # the AAR's own code reads <its package>.R: generate one if it declares any resource
    if [ -s "$x/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      EXTRA_PKGS="$EXTRA_PKGS:$pkg"
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# the library's R goes to its own source root (pom.xml: execution library-r)
mkdir -p "$T/generated-sources/r-lib/com/tordelia/edusenselibrary"
mv "$T/generated-sources/r/com/tordelia/edusenselibrary/R.java" "$T/generated-sources/r-lib/com/tordelia/edusenselibrary/"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
