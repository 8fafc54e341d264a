#!/usr/bin/env bash
# The build's Android step (run by Maven in generate-sources): unpacks the AAR dependencies listed in
# target/aars.txt (their classes go to target/classes), compiles their resources and the app's with
# aapt2, links them into target/resources.ap_ with R for the app, writes an R for each library
# package, and tells Robolectric where the manifest and resources are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
target=$PWD/target
work=$target/aar
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

links=()
libs=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [[ ! -f $dir/.done ]]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [[ -f $jar ]]; then unzip -qq -o "$jar" -d "$target/classes" || (( $? == 1 )); fi
    done
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    fi
    touch "$dir/.done"
  fi
  # a later -R wins: the first dependency goes last
  if [[ -f $dir/res.zip ]]; then links=(-R "$dir/res.zip" "${links[@]}"); fi
  if [[ -d $dir/assets ]]; then links+=(-A "$dir/assets"); fi
  if [[ -s $dir/R.txt ]]; then libs+=("$dir"); fi
done

aapt2 compile --dir src/main/res -o "$target/app-res.zip"
rm -rf "$gen" && mkdir -p "$gen"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --java "$gen" \
  --auto-add-overlay --output-text-symbols "$target/R.txt" -o "$target/resources.ap_" \
  "${links[@]}" -R "$target/app-res.zip"

# Each library's R, with its own names and the final ids.
for dir in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [[ -z $pkg || -f $gen/${pkg//.//}/R.java ]] && continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; final[k] = substr($0, 4); next }
    { k = $2 " " $3; if (k in final) { decl[$2] = decl[$2] "    public static " $1 " " $3 " = " final[k] ";\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in decl) print "  public static final class " t " {\n" decl[t] "  }"
      print "}"
    }' "$target/R.txt" "$dir/R.txt" > "$gen/${pkg//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.talbelio.guide.videochat
EOF
# The class path for compiling a part alone: android-all, the library jars and target/classes.
echo "$(cat "$target/jars.txt"):$target/classes" > "$target/compile-classpath.txt"
