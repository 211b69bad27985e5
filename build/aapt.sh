#!/usr/bin/env bash
# Usage: aapt.sh <project basedir> [<build directory>]   (bash >= 4.4, unzip, aapt, android-framework-res)
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin's
# copy-dependencies has copied every AAR (and apklib) dependency to target/aar/{main,test}/<repository layout>/.
#  0. unpacks each copied .aar/.apklib next to itself;
#  1. puts the AARs' classes.jar (and libs/*.jar) contents on the class path by unzipping them
#     into target/classes (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
#     copies apklib src/ into target/generated-sources/apklib (a source root added by build-helper);
#  2. runs Debian's aapt once over src/main/res plus every AAR's/apklib's res/ (and src/main/assets),
#     which writes R.java for the app package and for every library package (--extra-packages)
#     and a binary resource table target/resources.ap_ that Robolectric loads;
#  3. writes com/android/tools/test_config.properties into target/test-classes, which points
#     Robolectric at that manifest, resource APK and package (binary resources mode).
set -euo pipefail

BASEDIR=${1:?project basedir}
TARGET=${2:-$BASEDIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN"

# Copies changed files from $1 to $2 and deletes files of $2 missing from $1, so unchanged
# generated sources keep their timestamps and maven-compiler-plugin can skip recompiling.
sync_dir() {
  mkdir -p "$2"
  (cd "$1" && find . -type f) | while IFS= read -r f; do
    cmp -s "$1/$f" "$2/$f" || { mkdir -p "$(dirname "$2/$f")"; cp "$1/$f" "$2/$f"; }
  done
  (cd "$2" && find . -type f) | while IFS= read -r f; do [ -e "$1/$f" ] || rm -f "$2/$f"; done
}

# 0. Unpack each copied .aar/.apklib next to itself (<name>.aar -> <name>/), once.
for aar in $(find "$TARGET/aar" -name '*.aar' -o -name '*.apklib' 2>/dev/null); do
  d=${aar%.*}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
done

# 1. AAR classes onto the class path: compile-scope AARs into target/classes, test-only ones
#    (present under aar/test but not under aar/main) into target/test-classes.
unzip_jars() { # $1 = unpacked AAR folder, $2 = destination class folder
  local jar rc
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    local x=(); unzip -Z1 "$jar" | grep -q '^META-INF/' && x=(-x 'META-INF/*')
    rc=0; unzip -qq -o "$jar" -d "$2" "${x[@]}" || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || exit $rc   # 11: nothing but META-INF (support-v4's umbrella jar)
  done
}
for aar in $(find "$TARGET/aar/main" -name '*.aar' 2>/dev/null | sort); do
  unzip_jars "${aar%.aar}" "$TARGET/classes"
done
for aar in $(find "$TARGET/aar/test" -name '*.aar' 2>/dev/null | sort); do
  [ -e "$TARGET/aar/main/${aar#$TARGET/aar/test/}" ] && continue
  unzip_jars "${aar%.aar}" "$TARGET/test-classes"
done

# 1b. apklib sources (com.github.chrisbanes.pulltorefresh:library) become generated sources.
rm -rf "$TARGET/apklib-src.tmp"; mkdir -p "$TARGET/apklib-src.tmp"
for lib in $(find "$TARGET/aar/main" -name '*.apklib' 2>/dev/null | sort); do
  [ -d "${lib%.apklib}/src" ] && cp -r "${lib%.apklib}/src/." "$TARGET/apklib-src.tmp/"
done
sync_dir "$TARGET/apklib-src.tmp" "$TARGET/generated-sources/apklib"

# 2. aapt: app res first (the first -S wins), then each library's res.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA=()
if [ -d "$TARGET/aar/main" ]; then
  while IFS= read -r -d '' m; do
    dir=$(dirname "$m")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && EXTRA+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  done < <(find "$TARGET/aar/main" -mindepth 2 -name AndroidManifest.xml -print0 | sort -z)
fi
EXTRA_ARG=()
if [ ${#EXTRA[@]} -gt 0 ]; then
  EXTRA_ARG=(--extra-packages "$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)")
fi

ASSET_ARGS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
rm -rf "$GEN.tmp" && mkdir -p "$GEN.tmp"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" "${ASSET_ARGS[@]}" \
  -J "$GEN.tmp" "${EXTRA_ARG[@]}" \
  -F "$APK"
sync_dir "$GEN.tmp" "$GEN"

# 3. Robolectric's build-system API file.
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "aapt: R.java for $APP_PKG and $(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -c .) library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs, apk $APK"
