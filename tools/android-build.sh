#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Inputs come as environment variables from the pom.
#  0. extracts every AAR copied by maven-dependency-plugin (target/aar-files) to target/aars, runs ResFix on its res
#  1. copies the classes of every extracted AAR (classes.jar, libs/*.jar) into target/classes
#  2. compiles tools/fw-supplement (API 30+ framework names missing from Debian's API-29 framework-res.apk)
#  3. aapt v1: staged app res + every AAR res -> R.java of the custom package (+ thin R per other package)
#     and target/android/resources.apk
#  4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${ANDROID_MANIFEST:?}" "${ANDROID_RES:?}" "${CUSTOM_PACKAGE:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$BUILD_DIR/aars
WORK=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/aapt
TRES=$BUILD_DIR/generated-test-resources/aapt
command -v "$AAPT" >/dev/null || { echo "ERROR: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "ERROR: $FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "ERROR: unzip not found: apt-get install -y unzip" >&2; exit 1; }
mkdir -p "$WORK" "$CLASSES_DIR" "$TRES/com/android/tools"

FIX=()
# 0. extract each AAR (copied by maven-dependency-plugin to target/aar-files/<group path>/<artifact>/<version>/)
#    into target/aars/<group path>/<artifact>/<version>/ (only what we need)
while IFS= read -r aar; do
  rel=${aar#$BUILD_DIR/aar-files/}; dest=$AARS/$(dirname "$rel")
  if [ ! -f "$dest/.done" ] || [ "$aar" -nt "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
    [ -d "$dest/res" ] && FIX+=("$dest/res")
    touch "$dest/.done"
  fi
done < <(find "$BUILD_DIR/aar-files" -name '*.aar' | LC_ALL=C sort)
# make freshly extracted library res digestible for aapt v1 (macros, <id> tags, duplicate styleable attrs)
[ ${#FIX[@]} -eq 0 ] || java "$BASEDIR/tools/ResFix.java" "${FIX[@]}"

# AAR roots in a stable order (one dir per AAR: target/aars/<group path>/<artifact>/<version>)
mapfile -t LIBS < <(find "$AARS" -name AndroidManifest.xml -printf '%h\n' | LC_ALL=C sort)

# ---- 1. library classes ----------------------------------------------------------------------
STAMP=$WORK/classes.stamp
if [ ! -f "$STAMP" ] || [ -n "$(find "$AARS" -name .done -newer "$STAMP" -print -quit)" ]; then
  n=0
  for lib in "${LIBS[@]}"; do
    id=$(echo "${lib#$AARS/}" | tr '/' '_')
    for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$CLASSES_DIR" -x 'META-INF/*' || [ $? -eq 11 ]
      # keep META-INF/services etc., but give *.kotlin_module files unique names (several AARs share e.g. "lib_release")
      tmp=$(mktemp -d)
      unzip -qo "$jar" 'META-INF/*' -d "$tmp" 2>/dev/null || true
      if [ -d "$tmp/META-INF" ]; then
        (cd "$tmp/META-INF" && find . -name '*.kotlin_module' | while read -r f; do mv "$f" "$(dirname "$f")/${id}__$(basename "$f")"; done)
        rm -f "$tmp/META-INF/MANIFEST.MF"
        mkdir -p "$CLASSES_DIR/META-INF" && cp -r "$tmp/META-INF/." "$CLASSES_DIR/META-INF/"
      fi
      rm -rf "$tmp"; n=$((n+1))
    done
  done
  touch "$STAMP"; echo "[android-build] unpacked $n library jars into $CLASSES_DIR"
fi

# ---- skip aapt when nothing it reads changed (warm builds) ------------------------------------
APK=$WORK/resources.apk
if [ -f "$APK" ] && [ -f "$GEN/${CUSTOM_PACKAGE//.//}/R.java" ] && [ -f "$TRES/com/android/tools/test_config.properties" ] && \
   [ -z "$(find "$ANDROID_RES" "$ANDROID_MANIFEST" "$BASEDIR/tools" "$AARS" -newer "$APK" -print -quit)" ]; then
  echo "[android-build] resources up to date"; exit 0
fi

# ---- 2. framework supplement -----------------------------------------------------------------
SUP=$WORK/fw-supplement.apk
"$AAPT" package -f -x -M "$BASEDIR/tools/fw-supplement/AndroidManifest.xml" -S "$BASEDIR/tools/fw-supplement/res" -F "$SUP"

# ---- 3. aapt ---------------------------------------------------------------------------------
# Stage the app's res for aapt v1:
#  a) res/navigation*/X.xml -> res/xml*/navigation__X.xml + <item type="navigation" name="X">@xml/navigation__X</item>
#     (aapt v1 rejects the "navigation" dir; the alias keeps R.navigation.X and @navigation/X working)
#  b) every @+id/ used in any XML (app and libraries) and every <public type="id"> is declared in values
#     (unless the app's values already declare it with <item type="id">),
#     because aapt v1 neither resolves forward @id references in res/xml nor accepts a public id that
#     is only created by @+id.
STAGE=$WORK/res-app
rm -rf "$STAGE"; mkdir -p "$STAGE/values"; cp -r "$ANDROID_RES/." "$STAGE/"
NAV_ALIASES=$STAGE/values/zz_navigation_aliases.xml
echo '<resources>' > "$NAV_ALIASES"
for d in "$STAGE"/navigation*; do
  [ -d "$d" ] || continue
  q=${d##*/navigation}; mkdir -p "$STAGE/xml$q"
  for f in "$d"/*.xml; do
    n=$(basename "$f" .xml); mv "$f" "$STAGE/xml$q/navigation__$n.xml"
    grep -q "name=\"$n\"" "$NAV_ALIASES" || echo "  <item type=\"navigation\" name=\"$n\">@xml/navigation__$n</item>" >> "$NAV_ALIASES"
  done
  rmdir "$d"
done
echo '</resources>' >> "$NAV_ALIASES"
LIB_RES=()
# the legacy support library (28.0.0, pulled in by material-dialogs 0.9) defines the same resources as its
# androidx successors, some attrs in other formats: its classes are used, its res is left to androidx's
for lib in "${LIBS[@]}"; do
  case "$lib" in "$AARS"/com/android/support/*|"$AARS"/android/arch/*) continue;; esac
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] && LIB_RES+=("$lib/res")
done
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$STAGE" "${LIB_RES[@]}" --include='*.xml' | sed 's|@+id/||'
    { grep -rhoE '<public[^>]*type="id"[^>]*>' "$STAGE" --include='*.xml' || true; } | grep -oE 'name="[^"]+"' | cut -d'"' -f2 || true
  } | LC_ALL=C sort -u | { grep -vxF -f <(grep -rhoE '<item[^>]*type="id"[^>]*>' "$STAGE" --include='*.xml' | grep -oE 'name="[^"]+"' | cut -d'"' -f2; echo) || true; } \
    | sed -E 's|(.*)|  <item type="id" name="\1"/>|'
  echo '</resources>'; } > "$STAGE/values/zz_collected_ids.xml"

RES_ARGS=(-S "$STAGE")
PKGS=("$APP_PACKAGE")
for r in "${LIB_RES[@]}"; do RES_ARGS+=(-S "$r"); done
for lib in "${LIBS[@]}"; do
  p=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$ANDROID_MANIFEST" "${RES_ARGS[@]}" \
  -I "$SUP" -I "$FW" \
  -J "$GEN" --custom-package "$CUSTOM_PACKAGE" \
  --output-text-symbols "$WORK" \
  -F "$WORK/resources.apk" 2> >(grep -v -E 'ResourceType W .*(entry count inconsistent|is beyond type entryCount)' >&2)
# aapt --extra-packages would write the full R (~3 MB) once per package (70+ packages: ~200 MB of Java).
# Instead: make the nested classes of the custom-package R non-final and give every other package
# (the app package and each library package) a thin R whose nested classes extend them. Field
# resolution (getstatic) walks superclasses, so library bytecode finds its ids, and javac still
# treats com.welrebex.android.R.id.x as a compile-time constant (switch/case works).
MAIN_R=$GEN/${CUSTOM_PACKAGE//.//}/R.java
sed -i -E 's/^    public static final class ([a-z_]+) \{/    public static class \1 {/' "$MAIN_R"
NESTED=$(grep -oE '^    public static class [a-z_]+' "$MAIN_R" | awk '{print $4}')
n=0
for p in $(printf '%s\n' "${PKGS[@]}" | LC_ALL=C sort -u | grep -vx "$CUSTOM_PACKAGE"); do
  d=$GEN/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo; echo "public final class R {"; echo "    private R() {}"
    for c in $NESTED; do echo "    public static final class $c extends $CUSTOM_PACKAGE.R.$c { private $c() {} }"; done
    echo "}"; } > "$d/R.java"
  n=$((n+1))
done
echo "[android-build] aapt: ${#RES_ARGS[@]} -S args -> $WORK/resources.apk; R: $CUSTOM_PACKAGE + $n thin R classes"

# ---- 4. Robolectric build-system config --------------------------------------------------------
cat > "$TRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ANDROID_MANIFEST
android_resource_apk=$WORK/resources.apk
android_custom_package=$CUSTOM_PACKAGE
PROPS
