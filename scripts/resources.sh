#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs,
# compiles the app's and the libraries' resources with Debian's aapt into R classes and the .ap_
# that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=com.fenvaro.video.videoplayer5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes into target/classes (test AARs into target/test-classes), res kept apart.
unpack() { # dir-of-aars classes-dir
  local aar name
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$1" != "$T/aars" ] && [ -e "$T/aars/$name.aar" ] && continue
    local out="$T/aar/$name"
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      touch "$out/.done"
    fi
    mkdir -p "$2"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    # Kotlin's module files stay: without them the AARs' top-level functions (bundleOf, ...) are not found.
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
    for j in "$out"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; }; done
    true
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# 2. Library resources, mended for aapt v1 (API 29): ids as items, no v31 folders, ...
LIBRES="$T/lib-res"; rm -rf "$LIBRES"; mkdir -p "$LIBRES"
LIBPKGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); out="$T/aar/$name"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  LIBPKGS+=("$pkg")
  [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] || continue
  cp -r "$out/res" "$LIBRES/$name"
done
rm -rf "$LIBRES"/*/values-v31 "$LIBRES"/*/color-v31
find "$LIBRES" -name '*.xml' -path '*/values*' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)">\s*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="(android:translation[XYZ])" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<attr format="[^"]*" name="(android:translation[XYZ])"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g'
find "$LIBRES" -name '*.xml' -path '*/layout*' -print0 | xargs -0 sed -i -E 's#"@id/#"@+id/#g'

# 3. android:lStar (API 31) for aapt, which links against API 29.
EXTRA="$T/extra-android"
if [ ! -f "$EXTRA/extra.apk" ]; then
  mkdir -p "$EXTRA/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXTRA/AndroidManifest.xml"
  cat > "$EXTRA/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -M "$EXTRA/AndroidManifest.xml" -S "$EXTRA/res" -F "$EXTRA/extra.apk" -x >/dev/null
fi

# 4. aapt: app res over the libraries' res, into the app's R and the .ap_.
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
SARGS=(-S src/main/res)
for d in "$LIBRES"/*; do SARGS+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${SARGS[@]}" \
  -I "$FRAMEWORK" -I "$EXTRA/extra.apk" -J "$GEN" -F "$T/app.ap_" 2>&1 | grep -v 'entryCount' || true
RJAVA="$GEN/${PKG//.//}/R.java"
[ -f "$RJAVA" ] || { echo "aapt failed"; exit 1; }
sed -i 's/public static final class/public static class/' "$RJAVA"

# 5. Every other R: the libraries' packages and the ones the sources import, extending the app's R.
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$RJAVA")
OTHER=$( { printf '%s\n' "${LIBPKGS[@]}"; grep -rhoE '^import ([a-zA-Z0-9_]+\.)+R(\.[a-z]+)?;?\s*$' src/main/java stubs 2>/dev/null \
  | sed -E 's/^import //; s/;?\s*$//; s/\.R(\.[a-z]+)?$//'
  grep -rhoE '\b([a-z][a-zA-Z0-9_]*\.)+R\.[a-z]+\.' src/main/java stubs 2>/dev/null | sed -E 's/\.R\.[a-z]+\.$//' | grep -vx android; } | sort -u | grep -vx "$PKG" | grep -v "^$" || true)
for p in $OTHER; do
  dir="$GEN/${p//.//}"; mkdir -p "$dir"
  {
    echo "package $p;"
    echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $PKG.R.$t {}"; done
    echo "}"
  } > "$dir/R.java"
done

# 6. Robolectric's test config.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$PKG
PROPS
