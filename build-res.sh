#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies) has copied every AAR into target/aar/main/*.aar (runtime scope) and
# target/aar/all/*.aar (test scope = everything).
#
#  0. unzips each AAR into target/aar/x/<name>/
#  1. copies the classes of each AAR (classes.jar + libs/*.jar) into target/classes
#     (test-only AARs such as androidx.test:monitor go into target/test-classes);
#  2. runs aapt (v1) over src/main/res + every AAR's res/ and writes
#     - R.java for the app package, every AAR package and the extra app sub-packages
#       into target/generated-sources/r
#     - the resource apk target/android/resources.ap_ (compiled res + resources.arsc + assets)
#     - the manifest used by Robolectric: target/android/AndroidManifest.xml
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
EXTRA_APP_PACKAGES=${3:-}            # colon separated, e.g. com.example.app.house:com.example.app.job
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "build-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "build-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

OUT="$TARGET/android"
GEN="$TARGET/generated-sources/r"
X="$TARGET/aar/x"
rm -rf "$OUT" "$GEN" "$X"
mkdir -p "$OUT" "$GEN" "$X/main" "$X/test" "$TARGET/classes" "$TARGET/test-classes"

for f in "$TARGET"/aar/main/*.aar; do
  unzip -qo "$f" -d "$X/main/$(basename "$f" .aar)"
done
for f in "$TARGET"/aar/all/*.aar; do          # test-only AARs (androidx.test:monitor, ...)
  [ -f "$TARGET/aar/main/$(basename "$f")" ] || unzip -qo "$f" -d "$X/test/$(basename "$f" .aar)"
done
MAIN_AARS="$X/main"

extract_jars() {   # $1 = unpacked aar dir, $2 = destination class dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
  done
}

# aapt v1 does not understand some things aapt2-built AARs contain in res/values*/*.xml:
#   <id name="x"/>                               (aapt2 shorthand)   -> <item type="id" name="x"/>
#   <attr format="dimension" name="android:y"/>  (inside a styleable) -> <attr name="android:y"/>
#   <dimen name="x">30%</dimen>  (fraction in a dimen, material >= 1.6) -> <item type="dimen" format="fraction">
# and in layouts aapt v1 can't resolve a forward reference "@id/x" to an id declared later
# with "@+id/x" in the same file -> write every such reference as "@+id/x".
# Resource folders for API levels above the framework-res.apk's (29: values-v31, color-v31, ...)
# reference framework resources aapt can't see: they are dropped (the unversioned ones are used).
FRAMEWORK_API=${FRAMEWORK_API:-29}
fix_values() {
  local q
  for q in "$1"/*-v[0-9]*; do
    [ -d "$q" ] || continue
    v=$(basename "$q" | sed -E 's/.*-v([0-9]+)$/\1/;t;s/.*//')
    [ -n "$v" ] && [ "$v" -gt "$FRAMEWORK_API" ] && rm -rf "$q"
  done
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
}

res_args=(-S "$BASEDIR/src/main/res")
packages=()
for d in "$MAIN_AARS"/*/; do
  d=${d%/}
  extract_jars "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_values "$d/res"
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

for d in "$X"/test/*/; do
  [ -d "$d" ] && extract_jars "${d%/}" "$TARGET/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
[ -n "$EXTRA_APP_PACKAGES" ] && extra="$extra:$EXTRA_APP_PACKAGES"

cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets_args[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# Route index of the stand-in ARouter (stubs/java/com/alibaba/android/arouter): every class that
# carries @Route; the router reads each one's path from the annotation at run time.
set +x
mkdir -p "$TARGET/classes/arouter"
grep -rl --include='*.java' '^@Route(' "$BASEDIR/src/main/java" | sed -e "s#^$BASEDIR/src/main/java/##" -e 's#\.java$##' -e 's#/#.#g' \
  | sort > "$TARGET/classes/arouter/routes.txt"
